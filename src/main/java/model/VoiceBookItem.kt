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
) {
    /** The names the Sleep grid reads: the play count as text and the cover address. */
    val playCount: String get() = playNumText.orEmpty()
    val coverUrl: String? get() = cover
}
