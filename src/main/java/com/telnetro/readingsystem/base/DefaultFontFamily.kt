/*
 * Maps each default font family to the lowercase string used on the wire, and back again when
 * parsing JSON.
 */
package com.telnetro.readingsystem.base

import java.io.IOException

/**
 * The default font families of the publication style options.
 */

enum class DefaultFontFamily(val wireName: String) {
    SERIF(wireName = "serif"),

    SANS_SERIF(wireName = "sans-serif"),

    MONOSPACE(wireName = "monospace"),

    CURSIVE(wireName = "cursive"),

    FANTASY(wireName = "fantasy");


    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeString(wireName)
    }

    companion object {
        private val valuesByName: Map<String, DefaultFontFamily> by lazy {
            values().associateTo(HashMap<String, DefaultFontFamily>()) { it.wireName to it }
        }

        /**
         * Lookup is by wire name, not by enum name: "sans-serif" gives SANS_SERIF, while
         * "SANS_SERIF" or any unknown text throws IOException.
         */
        fun parse(node: com.fasterxml.jackson.databind.JsonNode): DefaultFontFamily {
            return valuesByName[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for PublicationStyleOptionsDefaultFontFamily: '${node}'")
        }
    }
}
