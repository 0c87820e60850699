package com.telnetro.readingsystem.base

import java.io.IOException

/**
 * The types of navigation collections.
 */

enum class NavigationCollectionType(val wireName: String) {
    /**
     * The table of contents.
     */
    TOC(wireName = "TOC"),

    /**
     * A list of page references.
     */
    PAGE_LIST(wireName = "PAGE_LIST"),

    /**
     * A list of landmarks.
     */
    LANDMARKS(wireName = "LANDMARKS"),

    /**
     * Has no description of its own; it is serialized as "CUSTOM" like the other values.
     */
    CUSTOM(wireName = "CUSTOM"),

    /**
     * A list of audio clips.
     */
    LIST_OF_AUDIO_CLIPS(wireName = "LIST_OF_AUDIO_CLIPS"),

    /**
     * A list of illustrations.
     */
    LIST_OF_ILLUSTRATIONS(wireName = "LIST_OF_ILLUSTRATIONS"),

    /**
     * A list of tables.
     */
    LIST_OF_TABLES(wireName = "LIST_OF_TABLES"),

    /**
     * A list of video clips.
     */
    LIST_OF_VIDEO_CLIPS(wireName = "LIST_OF_VIDEO_CLIPS");


    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeString(wireName)
    }

    companion object {
        private val valuesByName: Map<String, NavigationCollectionType> by lazy {
            // Lookup is by exact wire name; since every wire name equals the constant name here,
            // renaming a constant changes the JSON.
            values().associateTo(HashMap<String, NavigationCollectionType>()) { it.wireName to it }
        }

        fun parse(node: com.fasterxml.jackson.databind.JsonNode): NavigationCollectionType {
            // A value missing from this enum, such as one added by a newer peer, makes parsing
            // fail with IOException.
            return valuesByName[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for NavigationCollectionType: '${node}'")
        }
    }
}
