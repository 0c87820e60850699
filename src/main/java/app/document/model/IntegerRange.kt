/*
 * Holds an integer range and converts it to and from a JSON object with start and end fields.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/* Range of integers. */
data class IntegerRange(
    /* Lower bound of the integer range. */
    val start: Int,

    /* Upper bound of the integer range. */
    val end: Int
) {
    /**
     * Writes only the two fields, so the caller must already have opened the enclosing object;
     * e.g. IntegerRange(2, 5) yields "start":2,"end":5.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("start")
        generator.writeNumber(start)
        generator.writeFieldName("end")
        generator.writeNumber(end)
    }

    companion object {
        /**
         * Both keys must be present, or an IOException names the missing one; nothing relates
         * start to end, so start greater than end is accepted.
         */
        fun fromJson(node: ObjectNode): IntegerRange {

            var start: Int
            (node.get("start")
                    ?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'start'")).apply {
                // asInt yields 0 for a value Jackson cannot convert, such as non-numeric text,
                // rather than failing.
                start = asInt()
            }

            var end: Int
            (node.get("end")
                    ?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'end'")).apply {
                end = asInt()
            }

            return IntegerRange(
                    start = start,
                    end = end)
        }
    }
}
