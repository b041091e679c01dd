/*
 * Serializable user record; a missing id defaults to -1, and a missing nickname or mobile to an
 * empty string.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    @JvmField
    val id: Int? = -1,
    @JvmField
    val nickname: String? = "",
    @JvmField
    val mobile: String? = "",
    val isNewUser: Boolean = false,
)
