/*
 * Compresses an image file on the IO dispatcher at quality 60 and returns the new file, or null.
 */
package com.pellenex.synoren.userinfo.viewmodel

import android.content.Context
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun compressIfPossible(source: File, context: Context): File? = withContext(Dispatchers.IO) {
    // Any failure yields null, as does a result at the source's own path.
    runCatching {
        Compressor.compress(context, source) {
            quality(60)
        }
    }.getOrNull()?.takeIf { it.absolutePath != source.absolutePath }
}
