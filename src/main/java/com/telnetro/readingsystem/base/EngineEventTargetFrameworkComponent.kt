/*
 * Maps each target component to a fixed string and back for JSON. serialize writes that string as
 * a JSON string value. parse looks up the node's text in a map keyed by that string, which is
 * built once from every constant on first use.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * EngineEventTargetFrameworkComponent
 */

@Suppress("UNUSED_PARAMETER")
enum class EngineEventTargetFrameworkComponent(val value: kotlin.String) {

    APP_WINDOW("APP_WINDOW"),

    READER_DOCUMENT("READER_DOCUMENT"),

    READER_VIEW("READER_VIEW"),

    READER_VIEW_ANNOTATION("READER_VIEW_ANNOTATION");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {

        private val valueMapLazy: Lazy<HashMap<kotlin.String, EngineEventTargetFrameworkComponent>> =
            lazy {
                val map: HashMap<kotlin.String, EngineEventTargetFrameworkComponent> =
                    HashMap<kotlin.String, EngineEventTargetFrameworkComponent>()
                values().forEach {
                    map[it.value] = it
                }

                map
            }

        private val valueMap: Map<kotlin.String, EngineEventTargetFrameworkComponent>
            get() = valueMapLazy.value

        @Suppress("UNUSED_PARAMETER")
        fun parse(node: JsonNode): EngineEventTargetFrameworkComponent {
            // textValue() is null for a non-string node, so a number fails with the same
            // IOException as an unknown name.
            return valueMap[node.textValue()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetFrameworkComponent: '$node'")
        }

    }

}
