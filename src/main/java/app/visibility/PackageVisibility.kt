/*
 * Defines a non-public package-level visibility with one shared instance that displays as public
 * with a package marker and normalizes to public.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class PackageVisibility(name: String, isPublicAPI: Boolean) :
    Visibility(name, isPublicAPI) {
    companion object {
        @JvmField
        val PACKAGE = PackageVisibility("package", isPublicAPI = false)
    }

    override fun getInternalDisplayName(): String =
         "public/*package*/"

    override fun normalize(): Visibility {
        return Visibilities.Public.INSTANCE
    }

    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) return 0
        // Ranks above only the two private kinds; every other visibility, local included, counts
        // as wider and gives -1.
        if (visibility === Visibilities.Private.INSTANCE || visibility === Visibilities.PrivateToThis.INSTANCE) return 1
        return -1
    }

}
