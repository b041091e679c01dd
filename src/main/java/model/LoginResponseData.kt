/*
 * Login result; @JvmField lets Java read token and user directly as fields.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseData(
    val error: String? = "",
    @JvmField
    val token: String? = "",
    @JvmField
    val user: User? = null
)
