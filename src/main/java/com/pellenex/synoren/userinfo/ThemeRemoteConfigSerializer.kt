package com.pellenex.synoren.userinfo

import kotlinx.serialization.KSerializer

/**
 * The plugin-generated serializer of ThemeRemoteConfig (declared once, in ThemeRemoteConfig.kt),
 * under the name UserInfoSerializerCompanion uses.
 */
class ThemeRemoteConfigSerializer private constructor() {
    companion object {
        @JvmField
        val INSTANCE: KSerializer<ThemeRemoteConfig> = ThemeRemoteConfig.serializer()
    }
}
