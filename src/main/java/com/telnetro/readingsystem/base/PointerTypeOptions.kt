/*
 * Holds three pointer-type flags and converts them to and from JSON fields. Touch defaults to true
 * and mouse and pen default to false, both in the constructor and when a property is absent on
 * read.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class PointerTypeOptions(
    val mouse: Boolean = false,
    val pen: Boolean = false,
    val touch: Boolean = true,
) {
    /**
     * Writes only field name and value pairs, so the caller must already have opened the enclosing
     * JSON object and must close it afterwards.
     */
    fun writeJson(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("mouse")
        jsonGenerator.writeBoolean(mouse)

        jsonGenerator.writeFieldName("pen")
        jsonGenerator.writeBoolean(pen)

        jsonGenerator.writeFieldName("touch")
        jsonGenerator.writeBoolean(touch)
    }

    companion object {
        fun fromJson(node: ObjectNode): PointerTypeOptions {
            val mouse: Boolean = node["mouse"]?.asBoolean() ?: false
            val pen: Boolean = node["pen"]?.asBoolean() ?: false
            val touch: Boolean = node["touch"]?.asBoolean() ?: true

            return PointerTypeOptions(
                mouse = mouse,
                pen = pen,
                touch = touch
            )
        }
    }
}
