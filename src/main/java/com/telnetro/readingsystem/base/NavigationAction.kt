package com.telnetro.readingsystem.base

import java.io.IOException

/**
 * A navigation action to perform
 */

enum class NavigationAction(val wireName: String) {
    /**
     * Navigate to the next content range.
     */
    NEXT_CONTENT_RANGE(wireName = "NEXT_CONTENT_RANGE"),

    /**
     * Navigate to the previous content range.
     */
    PREVIOUS_CONTENT_RANGE(wireName = "PREVIOUS_CONTENT_RANGE"),

    /**
     * Navigate to the next renderable page.
     */
    NEXT_RENDERABLE_PAGE(wireName = "NEXT_RENDERABLE_PAGE"),

    /**
     * Navigate to the previous renderable page.
     */
    PREVIOUS_RENDERABLE_PAGE(wireName = "PREVIOUS_RENDERABLE_PAGE"),

    CURRENT(wireName = "CURRENT"),

    GOTO(wireName = "GOTO");


    /**
     * Emits only the bare string value, so the caller must already have written the field name or
     * be inside an array.
     */
    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeString(wireName)
    }

    companion object {
        /**
         * Built on first use; keys are wire names, not enum constant names, so renaming a constant
         * does not change the JSON.
         */
        private val valuesByName: Map<String, NavigationAction> by lazy {
            values().associateTo(HashMap<String, NavigationAction>()) { it.wireName to it }
        }

        fun parse(node: com.fasterxml.jackson.databind.JsonNode): NavigationAction {
            // Any text not matching a wire name exactly, including a different case, fails with
            // IOException instead of returning a default.
            return valuesByName[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for NavigationAction: '${node}'")
        }
    }
}
