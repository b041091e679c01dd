package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.request.BodyRequest

/**
 * The voice id goes in the "file" field with a fixed "normal" type.
 */
fun BodyRequest.fillFileParams(outputId: String) {
    addParams(mapOf<String, Any>("file" to outputId, "type" to "normal"))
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
