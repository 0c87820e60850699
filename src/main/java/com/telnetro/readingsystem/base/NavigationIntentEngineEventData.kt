/*
 * Event data for a navigation intent, carrying a locator, an optional related mouse event and
 * optional spine indexes for the target and source documents. fromJson reads each field from a
 * Jackson ObjectNode, and writeJson writes them back in the same shape. Every key except
 * objectType must be present, but the three optional fields may hold JSON null. Nested objects are
 * type-checked before parsing, and a mismatch throws IOException.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class NavigationIntentEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    val internalNavigation: Boolean,
    val locator: SimpleLocatorData,
    private val readerDocumentIndexInSpine: Int?,
    private val relatedEvent: MouseEngineEvent?,
    private val sourceReaderDocumentIndexInSpine: Int?,
) : SyncMediaObject(
    objectType,
    type,
) {
    companion object {

        fun fromJson(node: ObjectNode): NavigationIntentEngineEventData {
            val objectTypeNode = node["objectType"]
            // Only objectType may be absent, and then the navigation-intent kind is assumed.
            val objectType = if (objectTypeNode == null) {
                EngineEventDataObjectType.NAVIGATION_INTENT_ENGINE_EVENT // default value
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node["type"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val internalNavigationNode = node["internalNavigation"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'internalNavigation'")
            // asBoolean coerces rather than rejects, so a node that is not a boolean does not
            // throw here.
            val internalNavigation = internalNavigationNode.asBoolean()
            val locatorNode = node["locator"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'locator'")
            // SimpleLocatorData.parse takes an ObjectNode, so an array or scalar is rejected here
            // with the offending node in the message.
            if (locatorNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
            }
            val locator = SimpleLocatorData.parse(locatorNode)
            // The key must exist, but an explicit JSON null maps to a null index. A non-numeric
            // value goes through asInt and becomes 0.
            val readerDocumentIndexInSpineNode = node["readerDocumentIndexInSpine"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.let {
                if (it.isNull) {
                    null
                } else {
                    it.asInt()
                }
            }
            val relatedEventNode = node["relatedEvent"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'relatedEvent'")
            val relatedEvent = relatedEventNode.let {
                if (it.isNull) {
                    null
                } else {
                    // The check applies only to non-null values, so "relatedEvent": null gives
                    // null while "relatedEvent": 5 throws.
                    if (relatedEventNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $relatedEventNode")
                    }
                    MouseEngineEvent.parse(relatedEventNode)
                }
            }
            val sourceReaderDocumentIndexInSpineNode = node["sourceReaderDocumentIndexInSpine"] ?: throw IOException("JsonParser: Property missing when parsing NavigationIntentEngineEventData: 'sourceReaderDocumentIndexInSpine'")
            val sourceReaderDocumentIndexInSpine = sourceReaderDocumentIndexInSpineNode.let {
                if (it.isNull) {
                    null
                } else {
                    it.asInt()
                }
            }
            return NavigationIntentEngineEventData(objectType, type, internalNavigation, locator, readerDocumentIndexInSpine, relatedEvent, sourceReaderDocumentIndexInSpine)
        }

    }

    /**
     * All three nullable keys are always written, using explicit nulls, because fromJson throws
     * when any of them is absent.
     */
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)
        generator.writeFieldName("internalNavigation")
        generator.writeBoolean(internalNavigation)
        generator.writeFieldName("locator")
        // locator.write emits only fields, so the braces for the locator object are written here.
        generator.writeStartObject()
        locator.write(generator)
        generator.writeEndObject()
        if (readerDocumentIndexInSpine == null) {
            generator.writeNullField("readerDocumentIndexInSpine")
        } else {
            generator.writeFieldName("readerDocumentIndexInSpine")
            generator.writeNumber(readerDocumentIndexInSpine)
        }
        if (relatedEvent == null) {
            generator.writeNullField("relatedEvent")
        } else {
            generator.writeFieldName("relatedEvent")
            // The same wrapping applies to relatedEvent, whose writeJson also emits bare fields.
            generator.writeStartObject()
            relatedEvent.writeJson(generator)
            generator.writeEndObject()
        }
        if (sourceReaderDocumentIndexInSpine == null) {
            generator.writeNullField("sourceReaderDocumentIndexInSpine")
        } else {
            generator.writeFieldName("sourceReaderDocumentIndexInSpine")
            generator.writeNumber(sourceReaderDocumentIndexInSpine)
        }
    }

}
