/*
 * Holds the fields of a Kotlin class metadata header as read-only values set once at construction.
 * Its toString reports only the kind and the metadata version.
 */
package app.synoren.metadata

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import metadata.MetadataVersion

internal class ClassHeader(
    kind: KotlinClassHeader.Kind,
    metadataVersion: MetadataVersion?,
    data1: Array<String>?,
    data2: Array<String>?,
    extraString: Array<String>?,
    packageName: String?,
    extraInt: Int
) {
    /**
     * The kind of the header.
     */
    val kind: KotlinClassHeader.Kind

    val metadataVersion: MetadataVersion?

    val data: Array<String>?

    val strings: Array<String>?

    val extraStrings: Array<String>?

    val packageName: String?

    val extraFlags: Int

    init {
        this.kind = kind
        this.metadataVersion = metadataVersion
        // The constructor's data1 becomes data and data2 becomes strings. The remaining arguments
        // keep their meaning under new names.
        data = data1
        strings = data2
        extraStrings = extraString
        this.packageName = packageName
        extraFlags = extraInt
    }

    override fun toString(): String {
        return kind.toString() + " version=" + metadataVersion
    }
}
