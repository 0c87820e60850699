/*
 * Swipe-gesture settings for the reader view: a drag threshold in pixels and the pointer types
 * that count. fromJson substitutes defaults for absent keys, and write always emits both fields,
 * so defaults become explicit on output.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewSwipeNavigationGestureOptions(
    val pointerDragThresholdPx: Int = 32,
    val pointerTypes: PointerTypeOptions = PointerTypeOptions(),
) {
    companion object {

        fun fromJson(node: ObjectNode): ReaderViewSwipeNavigationGestureOptions {
            val pointerDragThresholdPxNode = node["pointerDragThresholdPx"]
            // An absent key gives 32, but an explicit null or non-numeric value still reaches
            // asInt and gives 0.
            val pointerDragThresholdPx = pointerDragThresholdPxNode?.asInt() ?: 32 // Default value
            val pointerTypesNode = node["pointerTypes"]
            // An absent key gives default pointer options. A present value that is not an object
            // throws IOException.
            val pointerTypes = if (pointerTypesNode == null) {
                PointerTypeOptions()
            } else {
                if (pointerTypesNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PointerTypeOptions. Actual: $pointerTypesNode")
                }
                PointerTypeOptions.fromJson(pointerTypesNode)
            }
            return ReaderViewSwipeNavigationGestureOptions(pointerDragThresholdPx, pointerTypes)
        }

    }

    /**
     * Writes bare fields, so the caller must wrap them in an object. Only pointerTypes gets its
     * own braces here.
     */
    fun write(generator: JsonGenerator) {
        generator.writeFieldName("pointerDragThresholdPx")
        generator.writeNumber(pointerDragThresholdPx)
        generator.writeFieldName("pointerTypes")
        generator.writeStartObject()
        pointerTypes.writeJson(generator)
        generator.writeEndObject()
    }

}
