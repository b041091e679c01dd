// Stand-in for the drake Net library's OkHttp request extensions (com.drake.net.request, not
// served): the target type and converter travel as tags of the OkHttp request.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import okhttp3.Request
import kotlin.reflect.KType

fun Request.Builder.setKType(type: KType): Request.Builder = tag(KType::class.java, type)

fun Request.kType(): KType? = tag(KType::class.java)

fun Request.Builder.setConverter(converter: NetConverter): Request.Builder = tag(NetConverter::class.java, converter)

fun Request.converter(): NetConverter = tag(NetConverter::class.java) ?: NetConfig.converter
