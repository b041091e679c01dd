/*
 * Holds one sound book's details as decoded by kotlinx.serialization; every field has a default,
 * so JSON missing a key still decodes, and a secondary constructor builds a book locally.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class VoiceBookDetail(
    val id: Int = 0,
    val title: String = "",
    val content: String = "",
    val ids: String = "",
    val cover: String ?= null,
    val background: String ?= null,
    val backgroundColor: String ?= null,
    val testUrl: String ?= null,
    val playNum: Int = 0,
    val tags: List<String> = emptyList(),
    val updateTime: String = "",
    val status: Int = 0,
    val needVip: Int ?= null,
    val vipLevel: Int ?= null,
    val duration: String = "",
    val voice: List<VoiceBookDetailItem> = emptyList(),
    val playNumText: String?= null
) {
    /** The names the mix-detail screen reads (a sound book is played as the scene of its id). */
    val sceneId: Int get() = id
    val voices: List<VoiceBookDetailItem> get() = voice

    /**
     * All other fields keep their defaults, so id and therefore sceneId are 0; the cast only
     * widens the type and keeps the same list.
     */
    constructor(title: String, ids: String, voice: ArrayList<VoiceBookDetailItem>) : this(
        title = title,
        ids = ids,
        voice = voice as List<VoiceBookDetailItem>
    )
}
