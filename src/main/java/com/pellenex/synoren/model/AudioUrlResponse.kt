package com.pellenex.synoren.model

import kotlinx.serialization.Serializable

/** Answer of POST /resource/getVoiceUrl: the download address of one voice file. */
@Serializable
data class AudioUrlResponse(val url: String = "")
