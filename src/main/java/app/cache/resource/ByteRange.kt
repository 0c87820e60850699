/*
 * Byte span with Long start and end, compared by value and moved to and from JSON through Jackson;
 * writeTo emits the same two properties that parseFromNode reads back.
 */
package app.cache.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ByteRange(private val start: Long, private val end: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteRange) return false
        if (start != other.start) return false
        if (end != other.end) return false
        return true
    }
    /**
     * Combines both ends with factor 31, e.g. ByteRange(2, 5) hashes to 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }
    override fun toString(): String {
        return "ByteRange(start=$start, end=$end)"
    }
    /**
     * Writes only the two fields, so the caller must open and close the enclosing JSON object.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("start")
        generator.writeNumber(start)
        generator.writeFieldName("end")
        generator.writeNumber(end)
    }
    companion object {
        /**
         * Both properties are required and a missing one throws IOException naming it; present
         * values go through asLong, so {"start":0,"end":99} gives ByteRange(0, 99).
         */
        @Throws(IOException::class)
        fun parseFromNode(node: ObjectNode): ByteRange {
            val startNode = node.get("start")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'start'")
            val start = startNode.asLong()
            val endNode = node.get("end")
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'end'")
            val end = endNode.asLong()
            return ByteRange(start, end)
        }
    }

}
