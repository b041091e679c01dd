/*
 * Follows the same steps as the category request but converts the response to
 * ArrayList<VoiceItem>. The request is bound to the calling scope, shaped by setup and then the
 * global interceptor, and executed on the current thread, so callers run it on an IO dispatcher.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import DataObjectHelper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

// Sends a POST request synchronously and converts the response into a voice list.
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.postVoices(
    path: String,
    tag: Any? = null,
    noinline setup: (BodyRequest.() -> Unit)? = null
): ArrayList<VoiceItem> {
    val request = DataObjectHelper.newBodyRequest(this)
    request.setPath(path)
    request.method = Method.POST
    // The group and tag are set before setup, so the caller's block sees them.
    request.setGroup(coroutineContext[CoroutineExceptionHandler]); request.tag(tag)
    setup?.invoke(request)
    NetConfig.requestInterceptor?.interceptor(request)
    // The target type is stored on the OkHttp request before it is built, matching the type passed
    // to onConvert below.
    request.okHttpRequest.setKType(typeOf<ArrayList<VoiceItem>>())
    val builtRequest = request.buildRequest()
    val call = request.okHttpClient.newCall(builtRequest)
    // This call blocks, and transport failures escape here without the ConvertException wrapping.
    val response = call.execute()
    return try {
        @Suppress("UNCHECKED_CAST")
        response.request.converter().onConvert(typeOf<ArrayList<VoiceItem>>().javaType, response)
                as ArrayList<VoiceItem>
    }catch (e: Throwable) {
        // Wrapping other failures keeps the response available to whoever catches the
        // ConvertException.
        when (e) {
            is CancellationException, is NetException -> throw e
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
