package com.telnetro.readingsystem.base

import java.io.IOException
import app.document.model.Rect
import app.locator.SimpleLocatorData
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
    public fun write(generator: g) {
        generator.B0("clientRect")

        generator.a1()

            clientRect.write(generator)

        generator.y0()

        generator.B0("locator")

        generator.a1()

            locator.write(generator)

        generator.y0()

        if (nodeData != null) {
            generator.B0("nodeData")


                generator.a1()

                nodeData.writeTo(generator)

                generator.y0()


        }

        generator.B0("type")


                type.writeJson(generator)

    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): VisibleContentRectData {

            val clientRectNode = node.A("clientRect") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'clientRect'")
            val clientRect = if (clientRectNode is q_2) {

                Rect.parse(clientRectNode)

            } else {
                throw IOException("JsonParser: Expected an object when parsing Rect. Actual: ${clientRectNode}")
            }

            val locatorNode = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'locator'")
            val locator = if (locatorNode is q_2) {

                SimpleLocatorData.parse(locatorNode)

            } else {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${locatorNode}")
            }

            val nodeDataNode = node.A("nodeData")
            val nodeData = if (nodeDataNode == null) {
                null
            } else {
                if (nodeDataNode is q_2) {


                        // The "nodeType" property selects the subtype to parse
                        val subtypeValue = nodeDataNode.A("nodeType")!!.w()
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

            val typeNode = node.A("type") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectData: 'type'")
            val type = VisibleContentRectType.parse(typeNode)

            return VisibleContentRectData(clientRect, locator, nodeData, type)
        }
    }
}
