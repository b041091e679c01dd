/*
 * Holds a name and desc pair rendered as "name:desc". equals and hashCode both use the two fields,
 * so equal pairs hash alike and work as set or map keys.
 */
package metadata

class ColonSignature/**
 * Colon-separated signature that formats as "name:desc".
 */ (val name: String, val desc: String) {
    fun asString(): String {
        return "$name:$desc"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColonSignature) return false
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
