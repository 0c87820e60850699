/*
 * Converts reader-view annotation styling options between Jackson tree nodes and a streaming
 * JsonGenerator. fromJsonNode reads six optional keys, and each absent key leaves its property
 * null. writeTo emits only the non-null properties, so an absent key stays absent after a round
 * trip. Class names and style hashes come in three parallel pairs: container, position and range.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options describing the class names and styles used when styling annotations in a reader view.
 */
data class ReaderViewAnnotationOptions(

    /**
     * A class name used when styling all annotations within the container.
     */
    val containerClassName: String? = null,

    /**
     * A style hash used when styling all annotations within the container.
     */
    val containerStyle: Map<String, String>? = null,

    /**
     * A class name used when styling position annotations.
     */
    val positionClassName: String? = null,

    /**
     * A style hash used when styling position annotations.
     */
    val positionStyle: Map<String, String>? = null,

    /**
     * A class name used when styling range annotations.
     */
    val rangeClassName: String? = null,

    /**
     * A style hash used when styling range annotations.
     */
    val rangeStyle: Map<String, String>? = null,

    ) {
    companion object {
        /**
         * Builds options from an already parsed object node. Class names accept any value, but
         * each style key that is present must hold a JSON object.
         */
        fun fromJsonNode(node: ObjectNode): ReaderViewAnnotationOptions {
            // textValue yields null for non-text nodes, so a JSON null or a number here becomes a
            // null class name rather than an error.
            val containerClassName = node["containerClassName"]?.let {
                it.textValue()
            }
            val containerStyle = node["containerStyle"]?.let {
                // Jackson returns a NullNode for an explicit JSON null, and a NullNode is not an
                // ObjectNode, so "containerStyle": null throws here instead of giving a null map.
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing containerStyleNode. Actual: ${it}")
                } else {
                    // mutableMapOf keeps insertion order, so the entries keep their JSON order
                    // when writeTo writes them back.
                    val map = mutableMapOf<String, String>()
                    it.fields().forEach {
                        val k = it.key
                        // Values are read with textValue, so a number such as 12 is not turned
                        // into "12".
                        val v = it.value.textValue()
                        map[k] = v
                    }
                    map
                }
            }
            val positionClassName = node["positionClassName"]?.let {
                it.textValue()
            }
            // Same object check and copy as containerStyle, applied to positionStyle.
            val positionStyle = node["positionStyle"]?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing positionStyleNode. Actual: ${it}")
                } else {
                    val map = mutableMapOf<String, String>()
                    it.fields().forEach {
                        val k = it.key
                        val v = it.value.textValue()
                        map[k] = v
                    }
                    map
                }
            }
            val rangeClassName = node["rangeClassName"]?.let {
                it.textValue()
            }
            val rangeStyle = node["rangeStyle"]?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing rangeStyleNode. Actual: ${it}")
                } else {
                    val map = mutableMapOf<String, String>()
                    it.fields().forEach {
                        val k = it.key
                        val v = it.value.textValue()
                        map[k] = v
                    }
                    map
                }
            }
            return ReaderViewAnnotationOptions(
                containerClassName = containerClassName,
                containerStyle = containerStyle,
                positionClassName = positionClassName,
                positionStyle = positionStyle,
                rangeClassName = rangeClassName,
                rangeStyle = rangeStyle,
            )
        }
    }

    /**
     * Writes fields into an object the caller has already opened with writeStartObject and must
     * close itself. Null properties are skipped rather than written as JSON null.
     */
    fun writeTo(generator: JsonGenerator) {
        if (this.containerClassName != null) {
            generator.writeFieldName("containerClassName")
            generator.writeString(this.containerClassName)
        }
        if (this.containerStyle != null) {
            generator.writeFieldName("containerStyle")
            // Each style hash becomes a nested object of string fields, e.g. {"color" to "red"} is
            // written as "containerStyle":{"color":"red"}.
            generator.writeStartObject()
            this.containerStyle.forEach {
                generator.writeFieldName(it.key)
                generator.writeString(it.value)
            }
            generator.writeEndObject()
        }
        if (this.positionClassName != null) {
            generator.writeFieldName("positionClassName")
            generator.writeString(this.positionClassName)
        }
        if (this.positionStyle != null) {
            generator.writeFieldName("positionStyle")
            generator.writeStartObject()
            this.positionStyle.forEach {
                generator.writeFieldName(it.key)
                generator.writeString(it.value)
            }
            generator.writeEndObject()
        }
        if (this.rangeClassName != null) {
            generator.writeFieldName("rangeClassName")
            generator.writeString(this.rangeClassName)
        }
        if (this.rangeStyle != null) {
            generator.writeFieldName("rangeStyle")
            generator.writeStartObject()
            this.rangeStyle.forEach {
                generator.writeFieldName(it.key)
                generator.writeString(it.value)
            }
            generator.writeEndObject()
        }
    }
}
