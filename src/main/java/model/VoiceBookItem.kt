package model

import kotlinx.serialization.Serializable

/**
 * Defaults let partial JSON objects decode without failing.
 */
@Serializable
data class VoiceBookItem(
    val id: Int = 0,
    val title: String = "",
    val playNum: Int = 0,
    val cover: String? = null,
    val playNumText: String? = null,
)
