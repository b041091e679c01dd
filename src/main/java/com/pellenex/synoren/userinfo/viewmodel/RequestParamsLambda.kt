package com.pellenex.synoren.userinfo.viewmodel

import com.drake.net.request.BodyRequest
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.resolve.l_2

/**
 * mode 0 adds a single profile field as a form parameter; other modes pass two c_2 values to
 * l_2.d.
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
			} else -> {
				val second = p1 as c_2
				val strategy = owner as l_2
				val first = value as c_2
				// The captured value goes first and the argument second.
				strategy.d(first, second)
			}
		}
	}
}
