/*
 * Holds one profile field's update outcome and its optional error message.
 */
package com.pellenex.synoren.userinfo.viewmodel

data class UserInfoUpdateResult(
    val field: UserProfileModel.UserInfoField,
    val success: Boolean,
    val errorMessage: String?
)
