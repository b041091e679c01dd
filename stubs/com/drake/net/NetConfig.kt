// Stand-in for the drake Net library's NetConfig (com.drake.net, not served): the global host,
// OkHttp client, converter and request interceptor.
package com.drake.net

import android.app.Application
import android.content.Context
import com.drake.net.convert.NetConverter
import com.drake.net.interceptor.RequestInterceptor
import okhttp3.OkHttpClient

object NetConfig {
    /** Prefix for request paths that are not absolute URLs. */
    @JvmStatic
    var host: String = ""

    @JvmStatic
    lateinit var app: Application

    @JvmStatic
    var okHttpClient: OkHttpClient = OkHttpClient()

    @JvmStatic
    var converter: NetConverter = NetConverter.DEFAULT

    @JvmStatic
    var requestInterceptor: RequestInterceptor? = null

    @JvmStatic
    var debug: Boolean = false

    /** Sets the host and builds the client from [config] (which may also set converter and interceptor). */
    @JvmStatic
    fun initialize(host: String = "", context: Context? = null, config: OkHttpClient.Builder.() -> Unit = {}) {
        NetConfig.host = host
        if (context != null) app = context.applicationContext as Application
        okHttpClient = OkHttpClient.Builder().apply(config).build()
    }
}
