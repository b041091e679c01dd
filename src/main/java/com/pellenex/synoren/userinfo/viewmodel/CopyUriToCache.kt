/*
 * Copies the content behind a Uri into the app cache directory on the IO dispatcher and returns
 * the copy, or null on any failure.
 */
package com.pellenex.synoren.userinfo.viewmodel

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun copyUriToCache(context: Context, uri: Uri): File? = withContext(Dispatchers.IO) {
    runCatching {
        val cacheDir = context.cacheDir
        // Only the last path segment of the document name is kept; blank, "." or ".." names fall
        // back to a timestamped avatar jpg.
        val filename = DocumentFile.fromSingleUri(context, uri)?.name
            ?.let { File(it).name }
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "avatar_${System.currentTimeMillis()}.jpg"
        val tempFile = File(cacheDir, filename)
        // Rejects any target that does not resolve strictly inside the cache directory.
        if (!tempFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
            return@runCatching null
        }
        // A null input stream yields null.
        context.contentResolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        } ?: return@runCatching null
        tempFile
    }.getOrNull()
}
