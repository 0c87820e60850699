/*
 * Describes a publication for the reader: its available timeline units and sync media formats, a
 * default locator URL, a source hash signature and the ordered spine of documents. writeTo emits
 * these five as bare fields in fixed order, for a caller that has already opened a JSON object,
 * and hands each list element to that element's own writer. parse reverses this from an ObjectNode
 * and throws IOException on the first missing key. equals and hashCode compare all five fields,
 * the private signature included, so a round-tripped instance equals its source.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ReaderPublicationData(
    val availableContentPositionTimelineUnits: List<ContentPositionTimelineUnit>,
    val availableSyncMediaFormats: List<SyncMediaFormat>,
    val defaultLocatorUrl: String,
    private val sourcePublicationHashSignature: String,
    val spine: List<ReaderDocumentData>
) {
    fun writeTo(jsonGenerator: JsonGenerator) {
        // Unlike the spine below, no object braces are added around each unit, so
        // ContentPositionTimelineUnit.writeTo must write a complete JSON value by itself for the
        // array to stay valid.
        jsonGenerator.writeFieldName("availableContentPositionTimelineUnits")
        jsonGenerator.writeStartArray()
        for (item in availableContentPositionTimelineUnits) {
            item.writeTo(jsonGenerator)
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("availableSyncMediaFormats")
        jsonGenerator.writeStartArray()
        for (item in availableSyncMediaFormats) {
            item.writeValue(jsonGenerator)
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("defaultLocatorUrl")
        jsonGenerator.writeString(defaultLocatorUrl)

        // The signature is private yet still serialized, so it survives a write-then-parse cycle.
        jsonGenerator.writeFieldName("sourcePublicationHashSignature")
        jsonGenerator.writeString(sourcePublicationHashSignature)

        jsonGenerator.writeFieldName("spine")
        jsonGenerator.writeStartArray()
        // Each spine entry gets its own braces here because ReaderDocumentData.writeFields emits bare
        // fields, the same contract as this method.
        for (item in spine) {
            jsonGenerator.writeStartObject()
            item.writeFields(jsonGenerator)
            jsonGenerator.writeEndObject()
        }
        jsonGenerator.writeEndArray()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderPublicationData) return false
        if (availableContentPositionTimelineUnits != other.availableContentPositionTimelineUnits) return false
        if (availableSyncMediaFormats != other.availableSyncMediaFormats) return false
        if (defaultLocatorUrl != other.defaultLocatorUrl) return false
        if (sourcePublicationHashSignature != other.sourcePublicationHashSignature) return false
        if (spine != other.spine) return false
        return true
    }

    /**
     * The fold multiplies by 31 in the same field order as equals. List hashes depend on element
     * order, so the same units in another order give a different hash and also compare unequal.
     */
    override fun hashCode(): Int {
        var result = availableContentPositionTimelineUnits.hashCode()
        result = 31 * result + availableSyncMediaFormats.hashCode()
        result = 31 * result + defaultLocatorUrl.hashCode()
        result = 31 * result + sourcePublicationHashSignature.hashCode()
        result = 31 * result + spine.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReaderPublicationData(availableContentPositionTimelineUnits=$availableContentPositionTimelineUnits, availableSyncMediaFormats=$availableSyncMediaFormats, defaultLocatorUrl=$defaultLocatorUrl, sourcePublicationHashSignature=$sourcePublicationHashSignature, spine=$spine)"
    }


    companion object Parser {
        @Throws(IOException::class)
        fun parse(jsonNode: ObjectNode): ReaderPublicationData {
            val availableContentPositionTimelineUnits = arrayListOf<ContentPositionTimelineUnit>()
            // If the key holds a scalar rather than an array, Jackson iteration yields no
            // elements, so the list comes out empty instead of failing. Each element is passed on
            // as a plain JsonNode with no object check.
            val availableContentPositionTimelineUnitsNode = jsonNode.get("availableContentPositionTimelineUnits") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'availableContentPositionTimelineUnits'")
            for (item in availableContentPositionTimelineUnitsNode) {
                availableContentPositionTimelineUnits.add(ContentPositionTimelineUnit.parse(item))
            }

            val availableSyncMediaFormats = arrayListOf<SyncMediaFormat>()
            val availableSyncMediaFormatsNode = jsonNode.get("availableSyncMediaFormats") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'availableSyncMediaFormats'")
            for (item in availableSyncMediaFormatsNode) {
                availableSyncMediaFormats.add(SyncMediaFormat.parse(item))
            }

            val defaultLocatorUrlNode = jsonNode.get("defaultLocatorUrl") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'defaultLocatorUrl'")
            // A JSON null passes the presence check, and asText then returns the text "null".
            val defaultLocatorUrl = defaultLocatorUrlNode.asText()

            val sourcePublicationHashSignatureNode = jsonNode.get("sourcePublicationHashSignature") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'sourcePublicationHashSignature'")
            val sourcePublicationHashSignature = sourcePublicationHashSignatureNode.asText()

            val spine = arrayListOf<ReaderDocumentData>()
            val spineNode = jsonNode.get("spine") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'spine'")
            // Spine entries are the only list in this method checked to be objects, and one
            // non-object entry aborts the whole parse.
            for (item in spineNode) {
                when (item) {
                    is ObjectNode -> {
                        spine.add(ReaderDocumentData.parse(item))
                    }
                    else -> {
                        throw IOException("JsonParser: Expected an object when parsing ReaderDocumentData. Actual: $item")
                    }
                }
            }

            // The mutable ArrayLists built above are handed over as read-only List references and
            // kept by the instance without copying.
            return ReaderPublicationData(
                availableContentPositionTimelineUnits = availableContentPositionTimelineUnits,
                availableSyncMediaFormats = availableSyncMediaFormats,
                defaultLocatorUrl = defaultLocatorUrl,
                sourcePublicationHashSignature = sourcePublicationHashSignature,
                spine = spine,
            )
        }
    }
}
