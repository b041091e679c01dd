// Stand-in for the drake Net library's OkHttpClient.Builder extensions (com.drake.net.okhttp, not
// served): they set NetConfig's converter, interceptor and debug flag.
package com.drake.net.okhttp

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import com.drake.net.interceptor.RequestInterceptor
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.setConverter(converter: NetConverter): OkHttpClient.Builder = apply {
    NetConfig.converter = converter
}

fun OkHttpClient.Builder.setRequestInterceptor(interceptor: RequestInterceptor): OkHttpClient.Builder = apply {
    NetConfig.requestInterceptor = interceptor
}

fun OkHttpClient.Builder.setDebug(enabled: Boolean): OkHttpClient.Builder = apply {
    NetConfig.debug = enabled
}
