package model

import kotlinx.serialization.Serializable

/**
 * Defaults let a response carrying only error, or only token, decode without failing.
 */
@Serializable
data class LoginResponseData(
    val error: String? = "",
    val token: String? = "",
    val user: User? = null
)
