package com.pellenex.synoren.userinfo

import com.drake.net.NetConfig

/** Server addresses the settings screen names. */
object ServerConfig {
    /** Base of the theme backgrounds: the app's server setting. */
    val BACKGROUND_PREFIX_URL: String get() = NetConfig.host
}
