/*
 * Wraps an ordered list of penalty stops and converts it to and from a JSON "stops" array. writeTo
 * puts each stop in its own object, and fromJson turns each array element back into a stop. An
 * absent "stops" field gives an empty list. Equality compares the stops in order, using each
 * stop's own equality.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class VerticalWhitespacePenalizerOptions(
    private val stops: List<VerticalWhiteSpacePenaltyStop> = emptyList()
) {

    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("stops")
        generator.writeStartArray()
        // Each stop is wrapped in its own object because the stop's writeTo writes only bare
        // fields.
        for (stop in stops) {
            generator.writeStartObject()
            stop.writeTo(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {

        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): VerticalWhitespacePenalizerOptions {
            // Any non-object element, or a stop that is missing a field, throws IOException and
            // aborts the whole parse. Stops keep their array order.
            val stops = node["stops"]?.map {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing VerticalWhiteSpacePenaltyStop. Actual: $it")
                VerticalWhiteSpacePenaltyStop.fromJson(
                    it
                )
            } ?: emptyList()

            return VerticalWhitespacePenalizerOptions(stops)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalWhitespacePenalizerOptions) return false

        if (stops != other.stops) return false

        return true
    }

    override fun hashCode(): Int {
        return stops.hashCode()
    }

    override fun toString(): String {
        return "VerticalWhitespacePenalizerOptions(stops=$stops)"
    }
}
