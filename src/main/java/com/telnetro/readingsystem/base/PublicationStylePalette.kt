/*
 * Converts a five-color palette to and from Jackson JSON. write adds the five string properties to
 * an object the caller has already opened. parse reads the same five keys back from an ObjectNode
 * into a new instance, so output from write wrapped in an object can be passed to parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PublicationStylePalette(
    val accent: String,
    val backgroundDark: String,
    val backgroundLight: String,
    val foregroundDark: String,
    val foregroundLight: String,
) {
    /**
     * Emits only field-name and string pairs, with no writeStartObject or writeEndObject. The
     * caller must open the enclosing object before this call and close it afterwards.
     */
    fun write(generator: JsonGenerator) {
        generator.writeFieldName("accent")
        generator.writeString(this.accent)
        generator.writeFieldName("backgroundDark")
        generator.writeString(this.backgroundDark)
        generator.writeFieldName("backgroundLight")
        generator.writeString(this.backgroundLight)
        generator.writeFieldName("foregroundDark")
        generator.writeString(this.foregroundDark)
        generator.writeFieldName("foregroundLight")
        generator.writeString(this.foregroundLight)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PublicationStylePalette {
            // Keys are looked up by name, so key order does not matter and extra keys are ignored.
            // asText() turns any present node into text, so an explicit JSON null arrives as the
            // string "null" rather than failing.
            val accent = node.get("accent")?.let {
                it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'accent'")

            val backgroundDark = node.get("backgroundDark")?.let {
                it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundDark'")

            val backgroundLight = node.get("backgroundLight")?.let {
                it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundLight'")

            val foregroundDark = node.get("foregroundDark")?.let {
                it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundDark'")

            val foregroundLight = node.get("foregroundLight")?.let {
                it.asText()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundLight'")

            return PublicationStylePalette(
                accent,
                backgroundDark,
                backgroundLight,
                foregroundDark,
                foregroundLight,
            )
        }
    }
}
