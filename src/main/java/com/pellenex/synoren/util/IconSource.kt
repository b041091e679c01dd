package com.pellenex.synoren.util

import com.drake.net.NetConfig
import com.pellenex.synoren.model.VoiceItem

/** Where a voice's icon is loaded from: its icon URL, a relative path taken from the server setting. */
fun iconSourceOf(item: VoiceItem): String {
    val url = item.iconUrl.orEmpty()
    // A blank URL, or one starting with http (https included), passes through unchanged. Otherwise
    // the host and path are joined with exactly one slash, whatever slashes they already had.
    return if (url.isBlank() || url.startsWith("http")) url else NetConfig.host.trimEnd('/') + "/" + url.trimStart('/')
}
