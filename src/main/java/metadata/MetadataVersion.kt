package metadata

import versioning.VersionBase

/**
 * Version of Kotlin compiler's metadata.
 */
class MetadataVersion(versionArray: IntArray, strict: Boolean) :
    VersionBase(*versionArray) {
    val strict: Boolean

    init {
        this.strict = strict
    }

    constructor(vararg numbers: Int) : this(numbers, false)

    fun isCompatibleWith(metadataVersionFromLanguageVersion: MetadataVersion): Boolean {
        val ourMetadataVersion = INSTANCE
        // Version 2.0 is accepted outright only while INSTANCE is 1.8.
        if (this.major == 2 && this.minor == 0 &&
            ourMetadataVersion.major == 1 && ourMetadataVersion.minor == 8
        ) {
            return true
        }
        // In non-strict mode the limit is one step ahead, so with INSTANCE at 1.9 the limit is
        // 2.0.
        var expected: MetadataVersion = if (strict) ourMetadataVersion else INSTANCE_NEXT
        // Use the greater of the expected version and the given one as the limit
        if (!(expected.major > metadataVersionFromLanguageVersion.major ||
                expected.major >= metadataVersionFromLanguageVersion.major && expected.minor > metadataVersionFromLanguageVersion.minor)
        ) {
            expected = metadataVersionFromLanguageVersion
        }
        // Versions 0.x and 1.0 are always rejected.
        val lessExpected =
            this.major == 1 && this.minor == 0 || this.major == 0
        // Only the major and minor fields are compared. With limit 2.0, version 2.0 passes and 2.1 fails.
        return !lessExpected && !(this.major > expected.major || this.major >= expected.major && this.minor > expected.minor)
    }

    companion object {
        val INSTANCE = MetadataVersion(1, 9, 0)

        /**
         * After 1.9 comes 2.0; otherwise minor is incremented, so 1.7 becomes 1.8.
         */
        val INSTANCE_NEXT = if (INSTANCE.major == 1 && INSTANCE.minor == 9) {
            MetadataVersion(2, 0, 0)
        } else {
            MetadataVersion(INSTANCE.major, INSTANCE.minor + 1, 0)
        }

        init {
            MetadataVersion()
        }
    }
}
