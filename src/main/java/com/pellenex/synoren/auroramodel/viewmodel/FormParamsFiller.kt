package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.request.BodyRequest

/**
 * The voice file goes in the "file" field with a fixed "normal" type.
 */
fun BodyRequest.fillFileParams(voiceFile: String) {
    addParams(mapOf<String, Any>("file" to voiceFile, "type" to "normal"))
}

fun BodyRequest.fillMobileParams(mobile: String) {
    addParams(mapOf<String, Any>("mobile" to mobile))
}

// 按参数值的类型写入请求
private fun BodyRequest.addParams(params: Map<String, Any>) {
    // Map order sets the order in which form fields are added.
    for ((key, value) in params) {
        when (value) {
            is String -> param(key, value)
            is Number -> param(key, value)
            is Boolean -> param(key, value)
            else -> param(key, value.toString())
        }
    }
}

/** Fills a request's form: mode 0 the voice file fields, any other mode the mobile number. */
class FormParamsFiller(private val value: String, private val mode: Int) : (BodyRequest) -> Unit {
    override fun invoke(request: BodyRequest) =
        if (mode == 0) request.fillFileParams(value) else request.fillMobileParams(value)
}
