/*
 * One synced-media segment: its approximate duration, duration type, spine index of its reader
 * document and the media object references it covers. fromJson requires all four keys and throws
 * IOException when any is missing or when a ref element is not an object. write emits the same
 * four keys as bare fields for an enclosing object the caller opens.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaSegmentData(
    val approximateDurationMs: Int,
    val durationType: SyncMediaSegmentDurationType,
    val readerDocumentIndexInSpine: Int,
    val refs: List<SyncMediaObjectRef>,
) {
    companion object {

        fun fromJson(node: ObjectNode): SyncMediaSegmentData {
            val approximateDurationMsNode = node["approximateDurationMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'approximateDurationMs'")
            // asInt gives 0 for non-numeric input rather than failing, and the same holds for
            // readerDocumentIndexInSpine.
            val approximateDurationMs = approximateDurationMsNode.asInt()
            val durationTypeNode = node["durationType"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'durationType'")
            val durationType = SyncMediaSegmentDurationType.parse(durationTypeNode)
            val readerDocumentIndexInSpineNode = node["readerDocumentIndexInSpine"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            // Elements must all be objects because SyncMediaObjectRef.fromJsonNode takes an
            // ObjectNode. An empty refs array gives an empty list.
            val refs: List<SyncMediaObjectRef> = (node["refs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'refs'"))
              .let { node -> node.map { inputNode ->
                        if (inputNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaObjectRef. Actual: $inputNode")
                        }
                        SyncMediaObjectRef.fromJsonNode(inputNode)
                    } }
            return SyncMediaSegmentData(approximateDurationMs, durationType, readerDocumentIndexInSpine, refs)
        }

    }

    fun write(generator: JsonGenerator) {
        generator.writeFieldName("approximateDurationMs")
        generator.writeNumber(approximateDurationMs)
        generator.writeFieldName("durationType")
        // The duration type serializes itself through writeTo immediately after its field name.
        durationType.writeTo(generator)
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(readerDocumentIndexInSpine)
        generator.writeFieldName("refs")
        run {
            refs.let {
                generator.writeStartArray()
                // Refs write bare fields, so each element gets its own braces, matching the object
                // check in fromJson.
                it.forEach { value ->
                    generator.writeStartObject()
                    value.writeJson(generator)
                    generator.writeEndObject()
                }
                generator.writeEndArray()
            }
        }
    }

}
