package model

import kotlinx.serialization.Serializable

/** Answer of POST /resource/voiceBookList. */
@Serializable
data class VoiceBookListResponse(@JvmField val data: List<VoiceBookItem> = emptyList())
