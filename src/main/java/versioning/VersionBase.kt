package versioning

/**
 * A dotted version number such as 1.9.0; b and c are its first two parts (0 when absent), as the
 * subclasses read them.
 */
open class VersionBase(vararg val numbers: Int) {
    val b: Int = numbers.getOrElse(0) { 0 }
    val c: Int = numbers.getOrElse(1) { 0 }

    override fun toString(): String = numbers.joinToString(".")
}
