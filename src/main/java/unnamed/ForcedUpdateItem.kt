package unnamed

import kotlinx.serialization.Serializable

/** An entry of UpdateData.forcedUpdate: the same fields as ForcedUpdateData. */
typealias ForcedUpdateItem = ForcedUpdateData

/** An entry of UpdateData.packages; no screen reads its fields. */
@Serializable
class PackageInfo
