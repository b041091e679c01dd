/*
 * Builds a POST body request bound to the calling scope, applies the caller's setup and then the
 * global interceptor, and executes it on the current thread. The request's converter then turns
 * the response into ArrayList<CategoryResponse>.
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
import com.pellenex.synoren.model.CategoryResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

// Sends a POST request synchronously and converts the response into a category list.
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.postCategories(
    path: String,
    tag: Any? = null,
    noinline setup: (BodyRequest.() -> Unit)? = null
): ArrayList<CategoryResponse> {
    val request = DataObjectHelper.newBodyRequest(this)
    request.setPath(path)
    request.method = Method.POST
    // The group and tag are set before setup, so the caller's block sees them.
    request.setGroup(coroutineContext[CoroutineExceptionHandler]); request.tag(tag)
    setup?.invoke(request)
    // Runs after setup, so the interceptor sees the caller's changes.
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<ArrayList<CategoryResponse>>())
    val builtRequest = request.buildRequest()
    val call = request.okHttpClient.newCall(builtRequest)
    // execute blocks until the response arrives, and its failures are thrown here unwrapped,
    // outside the catch below.
    val response = call.execute()
    return try {
        @Suppress("UNCHECKED_CAST")
        response.request.converter().onConvert(typeOf<ArrayList<CategoryResponse>>().javaType, response)
                as ArrayList<CategoryResponse>
    }catch (e: Throwable) {
        // Any other converter failure, such as a parse error, becomes a ConvertException that
        // keeps the response and the cause.
        when (e) {
            is CancellationException, is NetException -> throw e
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
