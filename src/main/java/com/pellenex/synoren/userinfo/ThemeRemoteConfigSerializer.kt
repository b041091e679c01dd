package com.pellenex.synoren.userinfo.serializer

import kotlinx.serialization.Serializable

// ===== 远程主题接口数据模型 =====
@Serializable
data class ThemeRemoteConfig(
    val id: Long? = null,
    val name: String? = null,
    val usage: Int? = null,
    val type: Int? = null,
    val content: String? = null,
    val brief: String? = null,
    val vipLevel: Int? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val videoBackground: String? = null,
)
