/*
 * Represents a length as a number plus a LengthUnit and converts it to and from a JSON object.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class Length(
        /* Numeric value of the length. */
        val value: Double,
        /* Unit of the length. */
        val unit: LengthUnit
) {
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("value")
        generator.writeNumber(value)
        generator.writeFieldName("unit")
        // The unit is written as its string name; e.g. Length(12.5, PERCENT) yields
        // "value":12.5,"unit":"PERCENT" inside an object the caller opened.
        unit.writeTo(generator)
    }

    companion object {
        fun fromJson(node: ObjectNode): Length {

            var value: Double
            (node.get("value")
                    ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")).apply {
                value = asDouble()
            }

            var unit: LengthUnit
            (node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")).apply {
                // Delegates to LengthUnit.parse, which throws IOException for any string outside
                // its constants, so a bad unit fails the whole Length.
                unit = LengthUnit.parse(this)
            }

            return Length(
                    value = value,
                    unit = unit)
        }
    }
}
