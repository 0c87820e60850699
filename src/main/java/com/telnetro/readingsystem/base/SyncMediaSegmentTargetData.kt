package com.telnetro.readingsystem.base

import java.io.IOException
import app.locator.SimpleLocatorData
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
     * Adds no fields of its own, so the JSON is exactly what the base class writes.
     */
    override fun writeJson(generator: g) {
        super.writeJson(generator)
    }

    companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): SyncMediaSegmentTargetData {
            // Fields
            val frameworkComponentNode = node.A("frameworkComponent") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'frameworkComponent'")
            val frameworkComponent = EngineEventTargetFrameworkComponent.parse(frameworkComponentNode)

            // The key must be present even though the value may be JSON null; absent and null are
            // treated differently.
            val locatorNode = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'locator'")
            val locator = if (locatorNode.E()) {
                null
            } else {
                // Any non-null value that is not a JSON object is rejected rather than coerced.
                if (locatorNode is q_2) {
                    SimpleLocatorData.parse(locatorNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
            }

            val mediaTypeNode = node.A("mediaType") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'mediaType'")
            val mediaType = mediaTypeNode.w()

            val nodeDataNode = node.A("nodeData") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'nodeData'")
            val nodeData = if (nodeDataNode.E()) {
                null
            } else {
                if (nodeDataNode is q_2) {
                    SyncMediaXmlElementNodeData.parse(nodeDataNode)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventTargetXmlElementNodeData. Actual: $nodeDataNode")
                }
            }

            // Unlike the other fields, objectType may be absent and then defaults to the sync
            // media segment type, so input that omits the discriminator still parses.
            val objectTypeNode = node.A("objectType")
            val objectType = if (objectTypeNode == null) {
                EngineEventTargetObjectType.SYNC_MEDIA_SEGMENT_TARGET
            } else {
                EngineEventTargetObjectType.parse(objectTypeNode)
            }

            // Present-but-null maps to a null spine index; an absent key throws.
            val readerDocumentIndexInSpineNode = node.A("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentTargetData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine = if (readerDocumentIndexInSpineNode.E()) {
                null
            } else {
                readerDocumentIndexInSpineNode.r()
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
