/*
 * Wraps an optional error message as a failed UserInfoBase outcome.
 */
package com.pellenex.synoren.userinfo.viewmodel

data class Failure(
    val message: String?
) : UserInfoBase()
