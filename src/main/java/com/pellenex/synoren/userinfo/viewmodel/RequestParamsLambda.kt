package com.pellenex.synoren.userinfo.viewmodel

import com.drake.net.request.BodyRequest

/**
 * mode 0 adds a single profile field as a form parameter.
 */
class RequestParamsLambda(val mode: Int, val owner: Any?, val value: Any?) : kotlin.jvm.functions.Function1<Any?, Unit> {
	override fun invoke(p1: Any?): kotlin.Unit {
		when (mode) {
			0 -> {
				val request = p1 as BodyRequest
				val fields = mapOf<String, Any>(
					(owner as UserProfileModel.UserInfoField).paramKey to value as String
				)
				// Every value here is a String, so only the String branch runs.
				fields.forEach { (key, value) ->
					when (value) {
						is String -> request.param(key, value)
						is Number -> request.param(key, value)
						is Boolean -> request.param(key, value)
						else -> request.param(key, value.toString())
					}
				}
			}
			// Other modes were a kotlin-reflect callback that came along; nothing in the app uses it.
			else -> Unit
		}
	}
}
