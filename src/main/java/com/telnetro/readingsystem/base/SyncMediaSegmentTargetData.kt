/*
 * Describes the target of a sync-media segment event. It adds no state of its own: all six values
 * go to EngineEventTargetData, and writeJson delegates to it unchanged. The companion's parse
 * rebuilds an instance from a JSON object. Every key must be present except objectType, which
 * defaults to the segment-target type, and the locator, nodeData and spine-index values may be
 * JSON null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.locator.SimpleLocatorData

/**
 * The constructor parameters are not stored here. They are passed through unchanged to the
 * superclass, which owns the state and serialization.
 */
class SyncMediaSegmentTargetData constructor(
    frameworkComponent: EngineEventTargetFrameworkComponent,
    
    locator: SimpleLocatorData?,
    
    mediaType: String,
    
    nodeData: SyncMediaXmlElementNodeData?,
    
    objectType: EngineEventTargetObjectType,
    /**
     * The index in spine of the reader document.
     */
    
    readerDocumentIndexInSpine: Int?
) : EngineEventTargetData(
    frameworkComponent = frameworkComponent, 
    locator = locator, 
    mediaType = mediaType, 
    nodeData = nodeData, 
    objectType = objectType, 
    readerDocumentIndexInSpine = readerDocumentIndexInSpine
) {
    /**
     * Output is exactly the superclass field list, so parse below must accept every key that
     * writeJson there emits.
     */
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)
    }

    companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): SyncMediaSegmentTargetData {
            val frameworkComponentNode = node.get("frameworkComponent") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'frameworkComponent'")
            val frameworkComponent = EngineEventTargetFrameworkComponent.parse(frameworkComponentNode)

            val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'locator'")
            // A JSON null gives a null locator. Any other non-object value, such as a string,
            // throws instead of being ignored.
            val locator = if (locatorNode.isNull) {
                null
            } else {
                if (locatorNode is ObjectNode) {
                    SimpleLocatorData.parse(locatorNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
            }

            val mediaTypeNode = node.get("mediaType") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'mediaType'")
            val mediaType = mediaTypeNode.asText()

            val nodeDataNode = node.get("nodeData") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'nodeData'")
            // The same rule as for the locator applies: null is allowed, but any value must be an
            // object that SyncMediaXmlElementNodeData can parse.
            val nodeData = if (nodeDataNode.isNull) {
                null
            } else {
                if (nodeDataNode is ObjectNode) {
                    SyncMediaXmlElementNodeData.parse(nodeDataNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventTargetXmlElementNodeData. Actual: $nodeDataNode")
                }
            }

            val objectTypeNode = node.get("objectType")
            // Only here does a missing key not throw. It falls back to SYNC_MEDIA_SEGMENT_TARGET,
            // while a present value is parsed as given, even if it names another target type.
            val objectType = if (objectTypeNode == null) {
                EngineEventTargetObjectType.SYNC_MEDIA_SEGMENT_TARGET
            } else {
                EngineEventTargetObjectType.parse(objectTypeNode)
            }

            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'readerDocumentIndexInSpine'")
            // A JSON null gives a null index. Any other value is converted through asInt without a
            // type check.
            val readerDocumentIndexInSpine = if (readerDocumentIndexInSpineNode.isNull) {
                null
            } else {
                readerDocumentIndexInSpineNode.asInt()
            }

            return SyncMediaSegmentTargetData(
                frameworkComponent = frameworkComponent,
                locator = locator,
                mediaType = mediaType,
                nodeData = nodeData,
                objectType = objectType,
                readerDocumentIndexInSpine = readerDocumentIndexInSpine
            )
        }
    }
}
