/*
 * Holds one serializable detail entry with every field defaulted so absent keys still decode, plus
 * read-only aliases returning file and title.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class VoiceBookDetailItem (
    val id: Int = 0,
    val file: String = "",
    val title: String = "",
    val iconUrl: String? = null,
) {
    /** The names the mix-detail screen reads. */
    val fileToken: String get() = file
    val name: String get() = title
}
