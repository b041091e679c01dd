/*
 * Builds a GET UrlRequest, executes it synchronously on its OkHttp client and turns the response
 * into a File through the request's converter.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 以 GET 请求下载文件，并经请求的转换器返回 File。
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.getFile(path: String, tag: Any?, block: (UrlRequest.() -> Unit)?): File {
    // A cancelled caller stops here, before the request is built.
    coroutineContext.ensureActive()
    val request = UrlRequest().also {
        it.setPath(path)
        it.method = Method.GET
        // The context's CoroutineExceptionHandler, or null if there is none, is passed as the
        // request group.
        it.setGroup(coroutineContext[CoroutineExceptionHandler])
        it.tag(tag)
        // The caller's block runs before the global interceptor, so the interceptor sees, and can
        // change, the caller's settings.
        block?.invoke(it)
        NetConfig.requestInterceptor?.interceptor(it)
    }
    // Tags the OkHttp request with File as the expected type before the request is built and sent.
    request.okHttpRequest.setKType(typeOf<File>())
    // execute() blocks the calling thread, which is why fetchDownload runs this on Dispatchers.IO.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert(
            typeOf<File>().javaType,
            response
        ) as File
    } catch (e: CancellationException) {
        // Cancellation and NetException pass through unchanged; any other converter failure is
        // wrapped in a ConvertException that carries the response.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
