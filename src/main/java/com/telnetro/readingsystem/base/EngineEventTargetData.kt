/*
 * Serializes the target of an engine event to JSON and reads it back. writeJson writes the six
 * fields inside an object the caller opens and closes, and wraps the nested locator and node data
 * in their own objects. parse expects the same keys and hands nested values to the companion
 * parsers of those types. Both the class and writeJson are open, so a subclass can override what
 * is written.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

open class EngineEventTargetData(
  val frameworkComponent: EngineEventTargetFrameworkComponent,
  val locator: SimpleLocatorData?,
  val mediaType: String,
  val nodeData: XmlElementNodeData?,
  val objectType: EngineEventTargetObjectType,
  val readerDocumentIndexInSpine: Int?
) {
  open fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("frameworkComponent")
    this.frameworkComponent.serialize(generator)
    // Nullable fields are always emitted, as JSON null when absent, so that parse finds every key
    // it requires. The same pattern applies to nodeData and readerDocumentIndexInSpine.
    if (this.locator != null) {
      generator.writeFieldName("locator")
      generator.writeStartObject()
      this.locator.write(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("locator")
    }
    generator.writeFieldName("mediaType")
    generator.writeString(this.mediaType)
    if (this.nodeData != null) {
      generator.writeFieldName("nodeData")
      generator.writeStartObject()
      this.nodeData.writeTo(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("nodeData")
    }
    generator.writeFieldName("objectType")
    this.objectType.writeValue(generator)
    if (this.readerDocumentIndexInSpine != null) {
      generator.writeFieldName("readerDocumentIndexInSpine")
      generator.writeNumber(this.readerDocumentIndexInSpine)
    } else {
      generator.writeNullField("readerDocumentIndexInSpine")
    }
  }


  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): EngineEventTargetData {
      val frameworkComponent = EngineEventTargetFrameworkComponent.parse(node.get("frameworkComponent") ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'frameworkComponent'"))
      // The key must exist, but its value may be null. Any non-null value that is not an object
      // fails before SimpleLocatorData.parse is reached.
      val locator = (node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'locator'")).let { locatorNode ->
      	if (locatorNode.isNull) { null } else { locatorNode.let {
      		if (it !is ObjectNode) {
      			throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + it);
      		}
      		SimpleLocatorData.parse(it)
      	} }
      }
      val mediaType = (node.get("mediaType") ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'mediaType'")).asText()
      // The error text names EngineEventTargetXmlElementNodeData, but the parsing is delegated to
      // XmlElementNodeData.fromJson.
      val nodeData = (node.get("nodeData") ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'nodeData'")).let { nodeDataNode ->
      	if (nodeDataNode.isNull) { null } else { nodeDataNode.let {
      		if (it !is ObjectNode) {
      			throw IOException("JsonParser: Expected an object when parsing EngineEventTargetXmlElementNodeData. Actual: " + it);
      		}
      		XmlElementNodeData.fromJson(it)
      	} }
      }
      // objectType is the only optional key. When it is absent, the default ENGINE_EVENT_TARGET is
      // used, while an explicit JSON null arrives as a node and is still passed to
      // EngineEventTargetObjectType.parse.
      val objectType = (node.get("objectType")).let { objectTypeNode ->
      	if (objectTypeNode == null) { EngineEventTargetObjectType.ENGINE_EVENT_TARGET } else { objectTypeNode.let {
      		EngineEventTargetObjectType.parse(it)
      	} }
      }
      // asInt does not check the node type, so with Jackson a non-numeric value such as "abc"
      // yields 0 rather than an error.
      val readerDocumentIndexInSpine = (node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetData: 'readerDocumentIndexInSpine'")).let { readerDocumentIndexInSpineNode ->
      	if (readerDocumentIndexInSpineNode.isNull) { null } else { readerDocumentIndexInSpineNode.let {
      		it.asInt()
      	} }
      }
      return EngineEventTargetData(frameworkComponent, locator, mediaType, nodeData, objectType, readerDocumentIndexInSpine)
    }
  }
}
