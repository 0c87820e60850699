/*
 * Text alignment settings for publication styling: a list of preserved alignments plus one
 * default. fromJson requires both keys and throws IOException when either is missing, and write
 * emits them as bare fields for the caller to wrap in an object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PublicationStyleTextAlignmentOptions(
    val preserved: List<TextAlignment>,
    val defaultAlignment: TextAlignment,
) {
    companion object {

        fun fromJson(node: ObjectNode): PublicationStyleTextAlignmentOptions {
            // The node is mapped without checking that it is an array. An object node would have
            // its values mapped, and a scalar yields an empty list.
            val preserved: List<TextAlignment> = (node["preserved"] ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleTextAlignmentOptions: 'preserved'"))
              .let { node -> node.map { inputNode -> TextAlignment.fromJson(inputNode) } }
            val defaultAlignmentNode = node["defaultAlignment"] ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleTextAlignmentOptions: 'defaultAlignment'")
            val defaultAlignment = TextAlignment.fromJson(defaultAlignmentNode)
            return PublicationStyleTextAlignmentOptions(preserved, defaultAlignment)
        }

    }

    /**
     * Only field names and values are written, so the caller must already have opened a JSON
     * object.
     */
    fun write(generator: JsonGenerator) {
        generator.writeFieldName("preserved")
        run {
            preserved.let {
                generator.writeStartArray()
                it.forEach { value -> value.serialize(generator) }
                generator.writeEndArray()
            }
        }
        generator.writeFieldName("defaultAlignment")
        defaultAlignment.serialize(generator)
    }

}
