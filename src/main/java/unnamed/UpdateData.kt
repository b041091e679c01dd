/*
 * Models an update and app-information payload for kotlinx.serialization; each property defaults
 * to null or an empty list, so keys missing from the input decode to those defaults.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name sets only the class descriptor's name; keys still come from the property names
 * as written, such as qAndA.
 */
@Serializable
@SerialName("UpdateData")
data class UpdateData(
    val versionCode: Int?                     = null,
    val versionName: String?                  = null,
    val downloadUrl: String?                  = null,
    val minSdkVersion: Int?                   = null,
    val updateType: Int?                      = null,
    val releaseTime: String?                  = null,
    val releaseNotes: ReleaseNotes?           = null,
    val packages: List<PackageInfo>           = emptyList(),
    val appIcp: String?                       = null,
    val feedbackUrl: String?                  = null,
    val mainDomain: List<String>              = emptyList(),
    val privacyPolicy: String?                = null,
    val audioUrl: String?                     = null,
    val qAndA: List<QuestionAndAnswer>        = emptyList(),
    val forcedUpdate: List<ForcedUpdateItem>  = emptyList(),
)
