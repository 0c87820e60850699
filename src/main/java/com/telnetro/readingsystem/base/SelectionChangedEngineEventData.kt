/*
 * Describes a selection-changed event and converts it to and from JSON. writeJson first lets the
 * superclass write its inherited fields, then appends isRange and the three nullable selection
 * fields, writing each absent value as an explicit JSON null. fromJson reads the same keys back
 * and constructs the event. objectType is the only optional input key and defaults to
 * SELECTION_CHANGED_ENGINE_EVENT; the nullable fields must still be present, at least as null.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * SelectionChangedEngineEventData
 */

class SelectionChangedEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    val isRange: kotlin.Boolean,
    val locator: SimpleLocatorData?,
    val readerDocumentIndexInSpine: kotlin.Int?,
    val selectionText: kotlin.String?

) : SyncMediaObject(objectType, type) {
    override fun writeJson(generator: JsonGenerator) {
        // Calling super first keeps the inherited fields ahead of this class's own fields within
        // the same object, which the caller has opened.
        super.writeJson(generator)

        generator.writeFieldName("isRange")
        generator.writeBoolean(this.isRange)

        this.locator?.let {
            generator.writeFieldName("locator")
            generator.writeStartObject()
            this.locator.write(generator)
            generator.writeEndObject()
        } ?: run {
            generator.writeNullField("locator")
        }

        // A spine index of 0 is non-null and written as 0; only a null index becomes
        // "readerDocumentIndexInSpine": null.
        this.readerDocumentIndexInSpine?.let {
            generator.writeFieldName("readerDocumentIndexInSpine")
            generator.writeNumber(this.readerDocumentIndexInSpine)
        } ?: run {
            generator.writeNullField("readerDocumentIndexInSpine")
        }

        this.selectionText?.let {
            generator.writeFieldName("selectionText")
            generator.writeString(this.selectionText)
        } ?: run {
            generator.writeNullField("selectionText")
        }

    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: ObjectNode): SelectionChangedEngineEventData {
            val jsonNodeObjectType = node.get("objectType")
            // Only a missing key takes the default. An explicit "objectType": null node is still
            // handed to EngineEventDataObjectType.parse.
            val objectType: EngineEventDataObjectType = if (jsonNodeObjectType == null) {
                EngineEventDataObjectType.SELECTION_CHANGED_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(jsonNodeObjectType)
            }

            val jsonNodeType = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'type'")
            // Unlike objectType, type has no default, and reading it is delegated to
            // EngineEventType.fromJson.
            val type: EngineEventType = EngineEventType.fromJson(jsonNodeType)

            val jsonNodeIsRange = node.get("isRange") ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'isRange'")
            // booleanValue() yields false for a non-boolean node, so "isRange": "true" reads as
            // false.
            val isRange: kotlin.Boolean = jsonNodeIsRange.booleanValue()

            val jsonNodeLocator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'locator'")
            val locator: SimpleLocatorData? = if (jsonNodeLocator.isNull) null
            else {
                if (jsonNodeLocator !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $jsonNodeLocator")
                }
                SimpleLocatorData.parse(jsonNodeLocator)
            }

            val jsonNodeReaderDocumentIndexInSpine = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine: kotlin.Int? = if (jsonNodeReaderDocumentIndexInSpine.isNull) null
            else jsonNodeReaderDocumentIndexInSpine.intValue()

            val jsonNodeSelectionText = node.get("selectionText") ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'selectionText'")
            // A JSON null is caught by the isNull check. A non-string value such as 5 also ends as
            // null, because textValue() returns null for non-text nodes.
            val selectionText: kotlin.String? = if (jsonNodeSelectionText.isNull) null
            else jsonNodeSelectionText.textValue()

            return SelectionChangedEngineEventData(
                objectType,
                type,
                isRange,
                locator,
                readerDocumentIndexInSpine,
                selectionText
            )
        }

    }

}
