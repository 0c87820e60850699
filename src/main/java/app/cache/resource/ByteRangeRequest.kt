/*
 * Requested byte span with a required start and an optional end, compared and hashed by value.
 */
package app.cache.resource

class ByteRangeRequest(val start: Long, val end: Long?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteRangeRequest) return false
        if (start != other.start) return false
        if (end != other.end) return false
        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        // A null end hashes as 0, so ByteRangeRequest(10, null) hashes to 31 * 10 + 0 = 310.
        result = 31 * result + (end?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ByteRangeRequest(start=$start, end=$end)"
    }

    companion object

}
