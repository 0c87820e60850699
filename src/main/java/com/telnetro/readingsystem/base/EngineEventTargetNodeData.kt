/*
 * Converts an event-target node to and from Jackson JSON, where each node carries a numeric
 * nodeType and an optional parent that links it toward the root. writeTo emits nodeType and then
 * either a nested parent object or an explicit null. parse reads that shape back and picks the
 * parent's class from the parent's own nodeType, so one chain can mix the base class with both XML
 * element subclasses.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public open class EngineEventTargetNodeData public constructor (
    public val nodeType: EngineEventTargetNodeType,
    public val parent: EngineEventTargetNodeData?) {

    /**
     * Writes fields only, so the caller must already have opened the enclosing object; the parent
     * is wrapped here because its writeTo also writes fields only.
     */
    public open fun writeTo(generator: JsonGenerator): Unit {
      generator.writeFieldName("nodeType")
      nodeType.writeTo(generator)
      if (parent != null) {
        generator.writeFieldName("parent")
        generator.writeStartObject()
        parent.writeTo(generator)
        generator.writeEndObject()
      } else {
        // The null is written rather than left out because parse throws when the parent key is
        // absent.
        generator.writeNullField("parent")
      }
    }

    public companion object Parser {
        @JvmStatic
      public fun parse(node: ObjectNode): EngineEventTargetNodeData {
          var nodeType: EngineEventTargetNodeType?
          val nodeTypeNode = node.get("nodeType")
          if (nodeTypeNode == null) {
            // A missing nodeType is tolerated, unlike a missing parent.
            nodeType = EngineEventTargetNodeType.UNKNOWN
          } else {
            nodeType = EngineEventTargetNodeType.parse(nodeTypeNode)
          }
          var parent: EngineEventTargetNodeData? = null
          val parentNode = node.get("parent")
          if (parentNode == null) {
          throw IOException("JsonParser: Property missing when parsing EngineEventTargetNodeData:" + " '" + "parent" + "'")
        }
          if (parentNode.isNull()) {
            parent = null
          } else {
              if (parentNode !is ObjectNode) {
              throw IOException("JsonParser: Expected an object when parsing EngineEventTargetNodeData. Actual: "
                  + parentNode)
            }
          
            // The parent's concrete type is chosen by its own nodeType value; a parent without one
            // is parsed as the base type, whose missing nodeType defaults to UNKNOWN.
            val subtype = parentNode.get("nodeType")?.asText() ?: "0"
            // Dispatch compares the text form, so numeric 101 and string "101" both match.
            when (subtype) {
                "0" -> parent = EngineEventTargetNodeData.parse(parentNode)
                "1" -> parent = XmlElementNodeData.fromJson(parentNode)
                "101" -> parent = SyncMediaXmlElementNodeData.parse(parentNode)
                else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetNodeData: " + "'" + subtype + "'")
            }
          }
          return EngineEventTargetNodeData(nodeType, parent)
        }
    }
}
