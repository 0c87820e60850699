/*
 * Holds the class name, style map, input-event flag and stacking order for an annotation layer,
 * and round-trips them through Jackson. writeJson adds fields to an object the caller has opened,
 * and fromJson rebuilds an instance from a parsed ObjectNode. A null optional field is left out
 * when writing, and an absent property is read back as its constructor default, so these values
 * survive a write followed by a read.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewAnnotationLayerOptions(
    val layerClassName: String? = null,
    val layerStyle: Map<String, String>? = null,
    val annotationInputEngineEventsEnabled: Boolean = false,
    val zIndex: Int = 0,
) {
    fun writeJson(jsonGenerator: JsonGenerator) {
        if (layerClassName != null) {
            jsonGenerator.writeFieldName("layerClassName")
            jsonGenerator.writeString(layerClassName)
        }

        if (layerStyle != null) {
            jsonGenerator.writeFieldName("layerStyle")
            jsonGenerator.writeStartObject()
            // Each style entry becomes a string property of a nested object, written in the map's
            // iteration order.
            for ((k, v) in layerStyle) {
                jsonGenerator.writeFieldName(k)
                jsonGenerator.writeString(v)
            }
            jsonGenerator.writeEndObject()
        }

        jsonGenerator.writeFieldName("annotationInputEngineEventsEnabled")
        jsonGenerator.writeBoolean(annotationInputEngineEventsEnabled)

        jsonGenerator.writeFieldName("zIndex")
        jsonGenerator.writeNumber(zIndex)
    }

    companion object {
        fun fromJson(node: ObjectNode): ReaderViewAnnotationLayerOptions {
            val layerClassName: String? = node["layerClassName"]?.asText()
            // Every value in the style object is read with asText(), so a number or boolean comes
            // back as its text. A value that is not an object aborts the whole parse with
            // IOException.
            val layerStyle: MutableMap<String, String>? = node["layerStyle"]?.let {
                if (it is ObjectNode) {
                    val map = mutableMapOf<String, String>()
                    for ((k, v) in it.fields()) {
                        map[k] = v.asText()
                    }
                    map
                } else {
                    throw IOException("JsonParser: Expected an object when parsing layerStyleNode. Actual: $it")
                }
            }
            val annotationInputEngineEventsEnabled: Boolean = node["annotationInputEngineEventsEnabled"]?.asBoolean() ?: false
            // Jackson's asInt() returns 0 for a value it cannot convert, which is the same as the
            // default.
            val zIndex: Int = node["zIndex"]?.asInt() ?: 0

            return ReaderViewAnnotationLayerOptions(
                layerClassName = layerClassName,
                layerStyle = layerStyle,
                annotationInputEngineEventsEnabled = annotationInputEngineEventsEnabled,
                zIndex = zIndex
            )
        }
    }
}
