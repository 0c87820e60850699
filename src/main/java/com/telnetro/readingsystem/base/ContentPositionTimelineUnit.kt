/*
 * Maps each content position timeline unit to the JSON string it is written as and read from.
 * writeTo emits the unit's string, and parse looks that string up in a map built on first use from
 * all four constants, so whatever writeTo writes, parse reads back as the same constant.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

/**
 * Represents the unit of a content position timeline.
 */
public enum class ContentPositionTimelineUnit(public val `value`: String) {
    CHARACTERS("CHARACTERS"),
    DOCUMENTS("DOCUMENTS"),
    PAGES("PAGES"),
    WORDS("WORDS");

    fun writeTo(generator: JsonGenerator): Unit = generator.writeString(value)

    companion object ContentPositionTimelineUnitParser {
        private val valueLookup: Lazy<HashMap<String, ContentPositionTimelineUnit>> = lazy {
            val lookup = HashMap<String, ContentPositionTimelineUnit>()
            for (item in ContentPositionTimelineUnit.values()) {
                lookup[item.value] = item
            }
            lookup
        }

        private fun lookupMap(): Map<String, ContentPositionTimelineUnit> = valueLookup.value

        // Matching is exact and case-sensitive, so "pages" is rejected; any string not in the map
        // throws an IOException that quotes the node.
        @Throws(IOException::class)
        public fun parse(node: JsonNode): ContentPositionTimelineUnit =
            lookupMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ContentPositionTimelineUnit: '${node}'")
    }
}
