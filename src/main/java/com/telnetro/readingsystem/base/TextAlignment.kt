/*
 * Converts text alignment between its enum constant and the lowercase word used in JSON. serialize
 * writes the word, and fromJson reads it back through a lookup map that is filled lazily on the
 * first call.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * TextAlignment
 */

@Suppress("UNUSED_PARAMETER")
enum class TextAlignment(val value: kotlin.String) {

    CENTER("center"),

    JUSTIFY("justify"),

    LEFT("left"),

    RIGHT("right");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {

        private val valueMapLazy: Lazy<HashMap<kotlin.String, TextAlignment>> =
            lazy {
                val map: HashMap<kotlin.String, TextAlignment> =
                    HashMap<kotlin.String, TextAlignment>()
                values().forEach {
                    map[it.value] = it
                }

                map
            }

        private val valueMap: Map<kotlin.String, TextAlignment>
            get() = valueMapLazy.value

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: JsonNode): TextAlignment {
            // Matching is exact, so "Center" or " left" is rejected with an IOException, as is a
            // non-string node whose textValue() is null.
            return valueMap[node.textValue()] ?: throw IOException("JsonParser: Unexpected enum value for TextAlignment: '$node'")
        }

    }

}
