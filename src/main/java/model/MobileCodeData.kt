/*
 * Serializable code reply; the input key remaining_time maps to remainingTime, both nullable.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MobileCodeData(
    val code: Int? = null,
    @SerialName("remaining_time")
    val remainingTime: Int? = null,
)
