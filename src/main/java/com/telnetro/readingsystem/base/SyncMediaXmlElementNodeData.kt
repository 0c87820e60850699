/*
 * Extends the XML element node with start and end positions on a synchronized-media timeline and
 * gives it its own JSON round trip. writeTo appends the two positions as nested objects after the
 * superclass fields. parse reads every field by key, so the order of fields in the input does not
 * matter. Unlike the base parser, it always parses a non-null parent as this same class, so a
 * parent chain read here holds only sync-media nodes.
 */
package com.telnetro.readingsystem.base

import app.document.model.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class SyncMediaXmlElementNodeData(
  nodeType: EngineEventTargetNodeType,
  parent: SyncMediaXmlElementNodeData?,
  attributes: List<AttributeData>,
  namespaceURI: String?,
  nodeName: String,
  prefix: String?,
  public val endPosition: SyncMediaTimelinePositionData,
  public val startPosition: SyncMediaTimelinePositionData
) : XmlElementNodeData(nodeType, parent, attributes, namespaceURI, nodeName, prefix) {

  /**
   * Writes fields only, like the superclass, so the caller opens and closes the enclosing object;
   * each position is wrapped in its own object here.
   */
  public override fun writeTo(generator: JsonGenerator): Unit {
    super.writeTo(generator)
    generator.writeFieldName("endPosition")
    generator.writeStartObject()
    endPosition.writeTo(generator)
    generator.writeEndObject()
    generator.writeFieldName("startPosition")
    generator.writeStartObject()
    startPosition.writeTo(generator)
    generator.writeEndObject()
  }

  public companion object Parser {
    @JvmStatic
    public fun parse(node: ObjectNode): SyncMediaXmlElementNodeData {
      var nodeType: EngineEventTargetNodeType?
      val nodeTypeNode = node.get("nodeType")
      if (nodeTypeNode == null) {
        // A missing nodeType defaults to this class's own kind rather than UNKNOWN.
        nodeType = EngineEventTargetNodeType.SYNC_MEDIA_XML_ELEMENT
      } else {
        nodeType = EngineEventTargetNodeType.parse(nodeTypeNode)
      }
      var parent: SyncMediaXmlElementNodeData?
      val parentNode = node.get("parent")
      // The parent key must be present, though its value may be JSON null.
      if (parentNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "parent" + "'")
    }
      if (parentNode.isNull()) {
        parent = null
      } else {
          if (parentNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventTargetXmlElementNodeData. Actual: "
              + parentNode)
        }
      
        // Recurses up the chain, so the depth is bounded only by the nesting in the input.
        parent = SyncMediaXmlElementNodeData.parse(parentNode)
      }
      var attributes: MutableList<AttributeData>
      val attributesNode = node.get("attributes")
      if (attributesNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "attributes" + "'")
    }
      attributes = mutableListOf()
      // Iterating a JsonNode yields the elements of an array or the values of an object; a JSON
      // null or a scalar yields nothing, which gives an empty list.
      for (i in attributesNode) {
          if (i !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: " + i)
        }
      
        attributes.add(AttributeData.fromJson(i))
      }
      var namespaceURI: String?
      val namespaceURINode = node.get("namespaceURI")
      if (namespaceURINode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "namespaceURI" + "'")
    }
      // namespaceURI, like prefix below, must be present as a key but may hold JSON null.
      if (namespaceURINode.isNull()) {
        namespaceURI = null
      } else {
        namespaceURI = namespaceURINode.asText()
      }
      val nodeName: String
      val nodeNameNode = node.get("nodeName")
      if (nodeNameNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "nodeName" + "'")
    }
    // nodeName is required and non-null in type; asText turns whatever value is present into text
    // without a type check.
    nodeName = nodeNameNode.asText()
      var prefix: String?
      val prefixNode = node.get("prefix")
      if (prefixNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "prefix" + "'")
    }
      if (prefixNode.isNull()) {
        prefix = null
      } else {
        prefix = prefixNode.asText()
      }
      var endPosition: SyncMediaTimelinePositionData
      val endPositionNode = node.get("endPosition")
      if (endPositionNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "endPosition" + "'")
    }
        if (endPositionNode !is ObjectNode) {
        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: "
            + endPositionNode)
      }
    
      // Both positions are required objects, and a JSON null here fails the ObjectNode check.
      endPosition = SyncMediaTimelinePositionData.parse(endPositionNode)
      var startPosition: SyncMediaTimelinePositionData
      val startPositionNode = node.get("startPosition")
      if (startPositionNode == null) {
      throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventTargetXmlElementNodeData:"
          + " '" + "startPosition" + "'")
    }
        if (startPositionNode !is ObjectNode) {
        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: "
            + startPositionNode)
      }
    
      startPosition = SyncMediaTimelinePositionData.parse(startPositionNode)
      // The nodeType passed on is whatever was read, so it need not equal SYNC_MEDIA_XML_ELEMENT.
      return SyncMediaXmlElementNodeData(nodeType, parent, attributes, namespaceURI, nodeName, prefix,
          endPosition, startPosition)
    }
  }
}
