// Stand-in for the drake Net library's interceptors (com.drake.net.interceptor, not served):
// RequestInterceptor is called on every request before it is sent; LogRecordInterceptor only
// passes the call on (the log-recording tool it fed is not part of this build).
package com.drake.net.interceptor

import com.drake.net.request.BaseRequest
import okhttp3.Interceptor
import okhttp3.Response

interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}

class LogRecordInterceptor(val enabled: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
