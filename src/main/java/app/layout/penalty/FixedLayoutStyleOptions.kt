/*
 * Holds two boolean flags and moves them between a Jackson generator and a parsed ObjectNode.
 * writeTo emits both flags as boolean fields inside an object the caller has opened. fromJson
 * reads them back and treats an absent field as false, which matches the constructor defaults. An
 * empty object therefore produces the same value as the no-argument constructor.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class FixedLayoutStyleOptions(
    private val allowFontSetCustomization: Boolean = false,
    private val allowPaletteCustomization: Boolean = false
) {

    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("allowFontSetCustomization")
        generator.writeBoolean(allowFontSetCustomization)

        generator.writeFieldName("allowPaletteCustomization")
        generator.writeBoolean(allowPaletteCustomization)
    }

    companion object {

        fun fromJson(node: ObjectNode): FixedLayoutStyleOptions {
            // Jackson's asBoolean also accepts non-boolean nodes: a number counts as true when it
            // is non-zero, and text counts as true only when it reads "true".
            val allowFontSetCustomization = node["allowFontSetCustomization"]?.asBoolean() ?: false
            val allowPaletteCustomization = node["allowPaletteCustomization"]?.asBoolean() ?: false

            return FixedLayoutStyleOptions(allowFontSetCustomization, allowPaletteCustomization)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FixedLayoutStyleOptions) return false

        if (allowFontSetCustomization != other.allowFontSetCustomization) return false
        if (allowPaletteCustomization != other.allowPaletteCustomization) return false

        return true
    }

    override fun hashCode(): Int {
        // Each flag maps to 1 or 0, so hashes range from 0 to 32; with both flags true the result
        // is 31*1+1 = 32.
        var result = if (allowFontSetCustomization) 1 else 0
        result = 31 * result + (if (allowPaletteCustomization) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "EpubFixedLayoutStyleOptions(" +
                "allowFontSetCustomization=$allowFontSetCustomization, " +
                "allowPaletteCustomization=$allowPaletteCustomization)"
    }
}
