// Stand-in for the drake Net library (com.drake.net, not served): Post<T>/Get<T> as the app calls
// them, real HTTP over OkHttp on Dispatchers.IO, the answer converted by the request's converter.
package com.drake.net

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

inline fun <reified T> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<T> = request(BodyRequest(), Method.POST, path, tag, block, typeOf<T>())

inline fun <reified T> CoroutineScope.Get(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null
): Deferred<T> = request(UrlRequest(), Method.GET, path, tag, block, typeOf<T>())

/**
 * Runs the request on Dispatchers.IO under a supervisor child of the caller's job, so a failure
 * reaches only the awaiting caller; the supervisor completes with the request, so the caller's
 * scope can complete too.
 */
@PublishedApi
internal fun <R : BaseRequest, T> CoroutineScope.request(
    request: R,
    method: Method,
    path: String,
    tag: Any?,
    block: (R.() -> Unit)?,
    type: KType
): Deferred<T> {
    val supervisor = SupervisorJob(coroutineContext[Job])
    return async(Dispatchers.IO + supervisor) {
        request.setPath(path)
        request.method = method
        request.tag(tag)
        block?.invoke(request)
        @Suppress("UNCHECKED_CAST")
        executeRequest(request, type) as T
    }.also { supervisor.complete() }
}

/** Runs the global interceptor, sends the request (blocking, so off the main thread) and converts the answer. */
@OptIn(ExperimentalStdlibApi::class)
fun executeRequest(request: BaseRequest, type: KType): Any? {
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(type)
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert(type.javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "数据解析出错", e)
    }
}
