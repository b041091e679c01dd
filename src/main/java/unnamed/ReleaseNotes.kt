package unnamed

import kotlinx.serialization.Serializable

/**
 * ReleaseNotes data structure (zh/en format)
 */
@Serializable
data class ReleaseNotes(
    val en: String? = null,
    val zh: String? = null
)
