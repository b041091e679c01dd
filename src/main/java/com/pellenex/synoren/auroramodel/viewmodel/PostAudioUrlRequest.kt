/*
 * Posts a BodyRequest and converts the response into an AudioUrlResponse with the request's
 * converter. It follows the same steps as the GET file download, but it does not check for
 * cancellation before building the request.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.pellenex.synoren.model.AudioUrlResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import unnamed.DataObjectHelper

/**
 * 以 POST 请求获取音频地址，并经请求的转换器返回 AudioUrlResponse。
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.postAudioUrl(path: String, tag: Any?,
                                                 block: (BodyRequest.() -> Unit)?): AudioUrlResponse {
    // DataObjectHelper creates the BodyRequest from this scope; the path and method set next
    // replace any values it gave them.
    val request = DataObjectHelper.createBodyRequest(this).also {
        it.setPath(path)
        it.method = Method.POST
        // The group and tag are set before the caller's block runs.
        it.setGroup(coroutineContext[CoroutineExceptionHandler]); it.tag(tag)
        // The caller's block, which fills the body, runs after the defaults and before the global
        // interceptor, so both the block and the interceptor can override earlier settings.
        block?.invoke(it)
        NetConfig.requestInterceptor?.interceptor(it)
    }
    // The expected type is recorded on the OkHttp request before it is built, matching the type
    // passed to onConvert below.
    request.okHttpRequest.setKType(typeOf<AudioUrlResponse>())
    // This is a blocking call, so callers run it inside an IO-dispatched async.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert(
            typeOf<AudioUrlResponse>().javaType,
            response
        ) as AudioUrlResponse
    } catch (e: CancellationException) {
        // Only cancellation and NetException escape as they are; other errors become a
        // ConvertException.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
