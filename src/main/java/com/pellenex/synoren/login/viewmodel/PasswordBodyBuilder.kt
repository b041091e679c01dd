/*
 * Adds mobile, mobile_code and password as form parameters to a BodyRequest, passed in as a
 * function.
 */
package com.pellenex.synoren.login.viewmodel

import com.drake.net.request.BodyRequest

internal class PasswordBodyBuilder(
    private val mobile: String, private val mobileCode: String,
    private val password: String,
) : ((BodyRequest) -> Unit) {
    /**
     * mutableMapOf keeps insertion order, so the parameters are added in the order listed. Since
     * all three values are Strings, the String overload of param is used each time.
     */
    override fun invoke(request: BodyRequest) {
        mutableMapOf<String, Any>(
            "mobile" to mobile,
            "mobile_code" to mobileCode,
            "password" to password,
        ).forEach { (key, value) ->
            when (value) {
                is String -> request.param(key, value)
                is Number -> request.param(key, value)
                is Boolean -> request.param(key, value)
                else -> request.param(key, value.toString())
            }
        }
    }
}
