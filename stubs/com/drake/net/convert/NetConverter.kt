// Stand-in for the drake Net library's NetConverter (com.drake.net.convert, not served): turns a
// response into the requested type. DEFAULT gives String bodies and writes File downloads (into
// the request's DownloadOptions dir, or NetConfig.app.filesDir), reporting progress.
package com.drake.net.convert

import com.drake.net.NetConfig
import com.drake.net.component.Progress
import com.drake.net.exception.ConvertException
import com.drake.net.exception.ResponseException
import com.drake.net.request.DownloadOptions
import okhttp3.Response
import java.io.File
import java.lang.reflect.Type
import java.security.MessageDigest

interface NetConverter {
    fun onConvert(succeed: Type, response: Response): Any?

    companion object DEFAULT : NetConverter {
        override fun onConvert(succeed: Type, response: Response): Any? {
            if (!response.isSuccessful) throw ResponseException(response, "HTTP ${response.code}")
            // This stub throws on any non-2xx status and then produces only File and String, while
            // drake Net's own DEFAULT can also return Response, ResponseBody and ByteString.
            return when (succeed) {
                File::class.java -> response.file()
                String::class.java -> response.body?.string()
                else -> throw ConvertException(response, "The default converter cannot produce $succeed")
            }
        }
    }
}

/** Writes the body to the file the request's download options name, calling its progress listeners. */
fun Response.file(): File {
    val options = request.tag(DownloadOptions::class.java) ?: DownloadOptions()
    val dir = options.dir ?: NetConfig.app.filesDir
    dir.mkdirs()
    val name = options.fileName?.takeIf { it.isNotBlank() } ?: request.url.pathSegments.lastOrNull { it.isNotBlank() } ?: "download"
    val target = File(dir, name)
    val out = if (options.tempFile) File(dir, "$name.net-download") else target
    val body = body ?: throw ResponseException(this, "下载内容为空")
    val progress = Progress(totalByteCount = body.contentLength())
    val digest = MessageDigest.getInstance("MD5")
    var lastPercent = -1
    body.byteStream().use { input ->
        out.outputStream().use { output ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                digest.update(buffer, 0, n)
                progress.currentByteCount += n
                val percent = progress.progress()
                if (percent != lastPercent) {
                    lastPercent = percent
                    options.listeners.forEach { it.onProgress(progress) }
                }
            }
        }
    }
    progress.finish = true
    if (lastPercent != 100) options.listeners.forEach { it.onProgress(progress) }
    val expected = header("Content-MD5")
    val actual = digest.digest().joinToString("") { "%02x".format(it) }
    if (options.md5Verify && expected != null && !expected.equals(actual, ignoreCase = true)) {
        out.delete()
        throw ConvertException(this, "文件校验失败：$name")
    }
    if (out != target) {
        target.delete()
        if (!out.renameTo(target)) throw ConvertException(this, "无法保存下载文件：$target")
    }
    return target
}
