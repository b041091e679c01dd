/*
 * Serializable user profile; when decoding, an absent id becomes 0 and every other absent field
 * becomes null.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoResponse(
    val id: Int = 0,
    val nickname: String? = null,
    val mobile: String? = null,
    val status: String? = null,
    val gender: String? = null,
    val avatar: String? = null,
    val birthday: String? = null,
    val sign: String? = null,
)
