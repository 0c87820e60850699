/*
 * Holds the result of a visible-content query, made of an optional bounding rect, a locator and a
 * list of rects, and converts it to and from JSON. parse requires all three keys, allows null only
 * for boundingClientRect, and requires locator and each rects element to be JSON objects. writeTo
 * emits the same three keys as fields inside an object the caller opens, and equals, hashCode and
 * toString all use the same three values.
 */
package com.telnetro.readingsystem.base

import app.document.model.Rect
import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Result data holding the visible content rects, with JSON parsing and serialization.
 */
public class VisibleContentRectsResult(
    private val boundingClientRect: Rect?,
    private val locator: SimpleLocatorData,
    private val rects: List<VisibleContentRectData>,
) {
    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): VisibleContentRectsResult {
            val boundingClientRect = (node.get("boundingClientRect")
                ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'boundingClientRect'"))
                .let {
                    if (it.isNull) {
                        null
                    } else if (it is ObjectNode) {
                        Rect.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing Rect. Actual: ${it}")
                    }
                }
            val locator = (node.get("locator")
                ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'locator'"))
                .let {
                    if (it is ObjectNode) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${it}")
                    }
                }
            // map iterates the node's elements, so an array of objects becomes a list in the same
            // order and an empty array becomes an empty list. A scalar value has no elements in
            // Jackson and so also yields an empty list, while an object's values would each be
            // mapped.
            val rects = (node.get("rects")
                ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'rects'"))
                .map {
                    if (it is ObjectNode) {
                        VisibleContentRectData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing VisibleContentRectData. Actual: ${it}")
                    }
                }

            return VisibleContentRectsResult(
                boundingClientRect = boundingClientRect,
                locator = locator,
                rects = rects,
            )
        }
    }

    public fun writeTo(generator: JsonGenerator) {
        // A null rect is written as an explicit JSON null, because parse requires the key to be
        // present.
        if (boundingClientRect != null) {
            generator.writeFieldName("boundingClientRect")
            generator.writeStartObject()
            boundingClientRect.write(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("boundingClientRect")
        }

        generator.writeFieldName("locator")
        generator.writeStartObject()
        locator.write(generator)
        generator.writeEndObject()

        generator.writeFieldName("rects")
        // Each element gets its own braces here, around its write call, like the nested
        // boundingClientRect and locator objects above.
        generator.writeStartArray()
        rects.forEach {
            generator.writeStartObject()
            it.write(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    /**
     * The printed label is VisibleContentRectsResultData, which differs from the class name.
     */
    override fun toString(): String {
        return "VisibleContentRectsResultData(" +
                "boundingClientRect=${boundingClientRect}, " +
                "locator=${locator}, " +
                "rects=${rects}" +
                ")"
    }

    /**
     * Equality is by value on all three properties, so it relies on the equals of Rect,
     * SimpleLocatorData and the list's elements.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibleContentRectsResult) return false

        if (boundingClientRect != other.boundingClientRect) return false
        if (locator != other.locator) return false
        if (rects != other.rects) return false

        return true
    }

    override fun hashCode(): Int {
        // For a null boundingClientRect, Kotlin's nullable hashCode returns 0. The 31 multiplier
        // mixes the fields in order, and using the same three values as equals keeps the two
        // consistent.
        var result = boundingClientRect.hashCode()
        result = 31 * result + locator.hashCode()
        result = 31 * result + rects.hashCode()
        return result
    }
}
