/*
 * Ties a resolved locator to the index of its reader document in the spine and to a position on
 * the sync media timeline. writeJson emits the three fields in the same order that parse reads
 * them. Each nested value is delegated to its own type's writer or parser, while this class
 * supplies the braces around it when writing and checks its shape when parsing.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import java.io.IOException

data class SyncMediaResolvedLocatorData(
    val locator: SimpleLocatorData,

    val readerDocumentIndexInSpine: Int,

    val syncMediaTimelinePosition: SyncMediaTimelinePositionData
) {
    /**
     * Only bare fields are written here. The caller owns the outer braces, and this method owns
     * the braces around each nested value.
     */
    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeFieldName("locator")
        generator.writeStartObject()
        this.locator.write(generator)
        generator.writeEndObject()
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(this.readerDocumentIndexInSpine)
        generator.writeFieldName("syncMediaTimelinePosition")
        generator.writeStartObject()
        this.syncMediaTimelinePosition.writeTo(generator)
        generator.writeEndObject()
    }

    companion object {
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): SyncMediaResolvedLocatorData {
            val locator: SimpleLocatorData
            val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'locator'")
            // SimpleLocatorData.parse takes an ObjectNode, so an array or a scalar is rejected
            // first with an IOException that quotes the offending node.
            if (locatorNode !is com.fasterxml.jackson.databind.node.ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${locatorNode}")
            }
            locator = SimpleLocatorData.parse(locatorNode)
            val readerDocumentIndexInSpine: Int
            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'readerDocumentIndexInSpine'")
            // asInt coerces rather than validates, so a non-numeric value becomes 0, which is also
            // a valid first spine index.
            readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            val syncMediaTimelinePosition: SyncMediaTimelinePositionData
            val syncMediaTimelinePositionNode = node.get("syncMediaTimelinePosition") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaResolvedLocatorData: 'syncMediaTimelinePosition'")
            // Same shape check as for the locator, so the timeline parser only ever receives a
            // JSON object.
            if (syncMediaTimelinePositionNode !is com.fasterxml.jackson.databind.node.ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ${syncMediaTimelinePositionNode}")
            }
            syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode)

                return SyncMediaResolvedLocatorData(locator, readerDocumentIndexInSpine, syncMediaTimelinePosition)
        }
    }
}
