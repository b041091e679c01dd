/*
 * Holds a name and desc joined with no separator, so ("ab","c") and ("a","bc") both give "abc".
 * They still stay unequal, since equals and hashCode compare each field separately.
 */
package metadata

class ConcatSignature/**
 * Signature formed by direct concatenation of name and desc (no separator).
 */ (val name: String, val desc: String) {
    fun asString(): String {
        return name + desc
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConcatSignature) return false
        val that = other
        if (name != that.name) return false
        if (desc != that.desc) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + desc.hashCode()
        return result
    }
}
