/*
 * Pairs an integer penalty with a whitespace ratio as a single stop, and converts it to and from
 * JSON. Unlike the sibling option classes, both fields are required: fromJson throws IOException
 * when either one is absent. writeTo emits two numeric fields into an object the caller has
 * opened. Equality compares the ratio with Double.compareTo, which keeps equals and hashCode
 * consistent.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class VerticalWhiteSpacePenaltyStop constructor(
    private val penalty: Int,
    private val whitespaceRatio: Double
) {

    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)

        generator.writeFieldName("whitespaceRatio")
        generator.writeNumber(whitespaceRatio)
    }

    companion object {

        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): VerticalWhiteSpacePenaltyStop {
            // Only an absent key throws. A present value that is not a number goes through
            // Jackson's asInt coercion instead, so text "12" gives 12 and non-numeric text gives
            // 0.
            val penalty = node["penalty"]?.asInt() ?: @Suppress("IMPLICIT_CAST_TO_ANY") throw IOException(
                "JsonParser: Property missing when parsing VerticalWhiteSpacePenaltyStop: 'penalty'"
            )
            val whitespaceRatio = node["whitespaceRatio"]?.asDouble() ?: @Suppress("IMPLICIT_CAST_TO_ANY") throw IOException(
                "JsonParser: Property missing when parsing VerticalWhiteSpacePenaltyStop: 'whitespaceRatio'"
            )

            return VerticalWhiteSpacePenaltyStop(penalty, whitespaceRatio)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalWhiteSpacePenaltyStop) return false

        if (penalty != other.penalty) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        if (whitespaceRatio.compareTo(other.whitespaceRatio) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = penalty.hashCode()
        result = 31 * result + whitespaceRatio.hashCode()
        return result
    }

    override fun toString(): String {
        return "VerticalWhiteSpacePenaltyStop(penalty=$penalty, whitespaceRatio=$whitespaceRatio)"
    }
}
