/*
 * Serializable category record; both fields are nullable and fall back to defaults when absent.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryResponse(
    val id: Int? = 0,
    val name: String? = ""
)
