/*
 * Defines a public-API visibility for members that are both protected and package-visible, with
 * one shared instance that displays as protected and normalizes to public for comparisons outside
 * this type.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class ProtectedAndPackageVisibility(name: String, isPublicAPI: Boolean) :
    Visibility(name, isPublicAPI) {
    companion object {
        @JvmField
        val PROTECTED_AND_PACKAGE =
            ProtectedAndPackageVisibility("protected_and_package", isPublicAPI = true)
    }

    override fun getInternalDisplayName(): String =
         "protected/*protected and package*/"

    override fun normalize(): Visibility {
        return Visibilities.Public.INSTANCE
    }

    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) return 0
        // Local visibility cannot be ordered against this one
        if (visibility === Visibilities.Local.INSTANCE) return null
        if (visibility === Visibilities.Private.INSTANCE || visibility === Visibilities.PrivateToThis.INSTANCE) {
            return 1
        }
        // Every remaining visibility, public and protected included, is treated as wider than this
        // one, so the result is -1.
        return -1
    }

}
