/*
 * Describes one rectangle of visible content, with its client rect, a locator, optional node data
 * and a content type, and converts it to and from JSON with Jackson. write emits the fields into
 * an object that the caller opens and closes, and wraps the rect, locator and node data in their
 * own objects. parse requires clientRect, locator and type. It picks the node-data subtype from
 * that object's nodeType property.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.document.model.Rect
import app.locator.SimpleLocatorData

public data class VisibleContentRectData(

    /**
     * The rectangle.
     */
    val clientRect: Rect,
    /**
     * A locator identifying the content of the rect.
     */
    val locator: SimpleLocatorData,
    /**
     * Data about the node the rect was found for, or null.
     */
    val nodeData: EngineEventTargetNodeData?,
    /**
     * The type of content that the rect was found for.
     */
    val type: VisibleContentRectType
    ) {
    public fun write(generator: JsonGenerator) {
        generator.writeFieldName("clientRect")

        generator.writeStartObject()

            clientRect.write(generator)

        generator.writeEndObject()

        generator.writeFieldName("locator")

        generator.writeStartObject()

            locator.write(generator)

        generator.writeEndObject()

        // A null nodeData is left out entirely rather than written as JSON null. parse reads the
        // missing key back as null.
        if (nodeData != null) {
            generator.writeFieldName("nodeData")


                generator.writeStartObject()

                nodeData.writeTo(generator)

                generator.writeEndObject()


        }

        generator.writeFieldName("type")


                type.writeJson(generator)

    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): VisibleContentRectData {

            // clientRect, locator and type are required. A missing key throws IOException, and so
            // does a present clientRect or locator that is not an object.
            val clientRectNode = node.get("clientRect") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'clientRect'")
            val clientRect = if (clientRectNode is ObjectNode) {

                Rect.parse(clientRectNode)

            } else {
                throw IOException("JsonParser: Expected an object when parsing Rect. Actual: ${clientRectNode}")
            }

            val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'locator'")
            val locator = if (locatorNode is ObjectNode) {

                SimpleLocatorData.parse(locatorNode)

            } else {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${locatorNode}")
            }

            val nodeDataNode = node.get("nodeData")
            val nodeData = if (nodeDataNode == null) {
                null
            } else {
                // A nodeData that is present but JSON null is not an ObjectNode, so it throws here
                // instead of becoming null.
                if (nodeDataNode is ObjectNode) {


                        // The "nodeType" property selects the subtype to parse
                        val subtypeValue = nodeDataNode.get("nodeType")!!.asText()
                        // nodeType is read with asText, so both the number 101 and the string
                        // "101" select SyncMediaXmlElementNodeData, and any other value throws
                        // IOException. The nodeType key itself must exist, because of the !!.
                        when (subtypeValue) {
                            "0" -> EngineEventTargetNodeData.parse(nodeDataNode)
                            "1" -> XmlElementNodeData.fromJson(nodeDataNode)
                            "101" -> SyncMediaXmlElementNodeData.parse(nodeDataNode)
                            else -> { throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetNodeData: '${subtypeValue}'") }
                        }

                } else {
                    throw IOException("JsonParser: Expected an object when parsing EngineEventTargetNodeData. Actual: ${nodeDataNode}")
                }
            }

            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'type'")
            val type = VisibleContentRectType.parse(typeNode)

            return VisibleContentRectData(clientRect, locator, nodeData, type)
        }
    }
}
