package model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when fields are absent; id -1 and empty strings mark unset values.
 */
@Serializable
data class User(
    val id: Int? = -1,
    val nickname: String? = "",
    val mobile: String? = "",
    val isNewUser: Boolean = false,
)
