package app.cache.resource

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Closed range with both ends required, unlike ByteRangeRequest whose end may be null.
 */
class ByteRange(private val start: Long, private val end: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteRange) return false
        if (start != other.start) return false
        if (end != other.end) return false
        return true
    }
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }
    override fun toString(): String {
        return "ByteRange(start=$start, end=$end)"
    }
    /**
     * Writes only the two fields; the caller opens and closes the enclosing object.
     */
    fun writeTo(generator: g) {
        generator.B0("start")
        generator.H0(start)
        generator.B0("end")
        generator.H0(end)
    }
    companion object {
        @Throws(IOException::class)
        fun parseFromNode(node: q_2): ByteRange {
            val start = node.A("start")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'start'")
            val start_value = start.u()
            val end = node.A("end")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'end'")
            val end_value = end.u()
            return ByteRange(start_value, end_value)
        }
    }

}
