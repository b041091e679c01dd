package com.pellenex.synoren.userinfo

import kotlinx.serialization.KSerializer

/** The plugin-generated serializer of ThemeRemoteConfig, under the name UserInfoSerializerCompanion uses. */
class ThemeRemoteConfigSerializer private constructor() {
    companion object {
        @JvmField
        val INSTANCE: KSerializer<ThemeRemoteConfig> = ThemeRemoteConfig.serializer()
    }
}
