/*
 * Describes one app update record for kotlinx.serialization: every field is nullable with a
 * default, so a payload missing keys still decodes, and the secondary constructor fills only
 * version, link and notes.
 */
package unnamed

import kotlinx.serialization.Serializable

/**
 * Data class equality covers all ten fields, so two records that differ only in createTime compare
 * unequal.
 */
@Serializable
data class ForcedUpdateData(
    val id: Int? = 1,
    val platform: String? = "android",
    val versionCode: Int? = 0,
    val versionName: String? = "",
    val forcedUpdateDownloadUrl: String? = "",
    val updateType: Int? = 2,
    val releaseTime: String? = "",
    val releaseNotesEn: String? = "",
    val releaseNotesZh: String? = "",
    val createTime: String? = ""
) {
    // Builds an Android entry with the default id, update type and empty release and create times
    constructor(
        versionCode: Int?,
        versionName: String?,
        forcedUpdateDownloadUrl: String?,
        releaseNotesEn: String?,
        releaseNotesZh: String?
    ) : this(
        id = 1,
        platform = "android",
        versionCode = versionCode,
        versionName = versionName,
        forcedUpdateDownloadUrl = forcedUpdateDownloadUrl,
        updateType = 2,
        releaseTime = "",
        releaseNotesEn = releaseNotesEn,
        releaseNotesZh = releaseNotesZh,
        createTime = ""
    )
}
