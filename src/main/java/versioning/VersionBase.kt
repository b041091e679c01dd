package versioning

/**
 * A dotted version number such as 1.9.0; major and minor are its first two parts (0 when absent).
 */
open class VersionBase(vararg val numbers: Int) {
    /**
     * Missing parts read as 0: VersionBase(2) has major 2 and minor 0.
     */
    val major: Int = numbers.getOrElse(0) { 0 }
    val minor: Int = numbers.getOrElse(1) { 0 }

    override fun toString(): String = numbers.joinToString(".")
}
