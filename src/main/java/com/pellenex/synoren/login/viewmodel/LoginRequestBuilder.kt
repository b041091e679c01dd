/*
 * Fills in the form parameters of a login-related request as a function applied to a BodyRequest.
 * mobile is always sent. mode decides how code is used: mode 0 sends it as type, mode 1 sends it
 * as code with type "code", and any other mode sends it as code with type "pwd".
 */
package com.pellenex.synoren.login.viewmodel

import com.drake.net.request.BodyRequest

/**
 * @描述 短信验证码的请求式
 */
internal class LoginRequestBuilder(
    private val mobile: String, private val code: String,
    private val mode: Int
) : ((BodyRequest) -> Unit) {
    /**
     * For example, mode 1 with mobile "13800000000" and code "4821" adds mobile, code=4821 and
     * type=code. Every value here is a String, so the String overload of param handles each one.
     */
    override fun invoke(request: BodyRequest) {
        mutableMapOf<String, Any>(
            "mobile" to mobile,
        ).apply {
            when (mode) {
                0 -> {
                    // 验证码的场景值
                    this["type"] = code
                }

                1 -> {
                    // 验证码登录
                    this["code"] = code
                    this["type"] = "code"
                }

                else -> {
                    // 验证密码
                    this["code"] = code
                    this["type"] = "pwd"
                }
            }
        }.forEach { (key, value) ->
            when (value) {
                is String -> request.param(key, value)
                is Number -> request.param(key, value)
                is Boolean -> request.param(key, value)
                else -> request.param(key, value.toString())
            }
        }
    }
}
