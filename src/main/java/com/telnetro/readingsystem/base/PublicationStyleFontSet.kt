/*
 * Groups the font defaults, font faces and selectors of a publication style and converts them to
 * and from JSON. writeJson wraps each nested value in its own object and each list in an array,
 * then delegates the inner fields to that value's writeJson. parse walks the same structure back
 * and checks that every nested item is a JSON object before it hands the item to the nested type's
 * parser.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PublicationStyleFontSet(
    public val defaults: PublicationStyleFontDefaults,
    public val fontFaces: List<PublicationStyleFontFace>,
    public val selectors: List<PublicationStyleFontSelector>
) {
    public fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("defaults")
        generator.writeStartObject()
        this.defaults.writeJson(generator)
        generator.writeEndObject()
        generator.writeFieldName("fontFaces")
        generator.writeStartArray()
        for (item in this.fontFaces) {
            generator.writeStartObject()
            item.writeJson(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        // selectors is always written, as an empty array when the list is empty, although parse
        // also accepts the key missing.
        generator.writeFieldName("selectors")
        generator.writeStartArray()
        for (item in this.selectors) {
            generator.writeStartObject()
            item.writeJson(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): PublicationStyleFontSet {
            val defaultsNode = node.get("defaults")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'defaults'")
            val defaults = if (defaultsNode is ObjectNode) {
                PublicationStyleFontDefaults.fromJson(defaultsNode)
            } else {
                throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontDefaults. Actual: $defaultsNode")
            }
            val fontFacesNode = node.get("fontFaces")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'fontFaces'")
            // map iterates the node's child values, so a JSON array yields one face per element,
            // while a scalar yields an empty list instead of an error.
            val fontFaces = fontFacesNode.map {
                if (it is ObjectNode) {
                    PublicationStyleFontFace.fromJson(it)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontFace. Actual: $it")
                }
            }
            val selectorsNode = node.get("selectors")
            // Unlike defaults and fontFaces, selectors may be absent, and then it becomes an empty
            // list.
            val selectors = if (selectorsNode == null) {
                emptyList()
            } else {
                selectorsNode.map {
                    if (it is ObjectNode) {
                        PublicationStyleFontSelector.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontSelector. Actual: $it")
                    }
                }
            }
            return PublicationStyleFontSet(defaults, fontFaces, selectors)
        }
    }
}
