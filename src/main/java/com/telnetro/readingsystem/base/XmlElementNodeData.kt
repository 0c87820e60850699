/*
 * Describes an XML element as event target node data, with its attributes, namespace, name, prefix
 * and an optional chain of parent elements, and converts it to and from JSON. writeTo first lets
 * the base class write its fields and then adds this element's own fields. fromJson rebuilds the
 * parent recursively before it builds the element itself. A null namespace or prefix is written as
 * an explicit JSON null, because fromJson requires every property except nodeType to be present
 * even when its value is null.
 */
package com.telnetro.readingsystem.base

import app.document.model.AttributeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Because the constructor is internal, code outside this module cannot call it directly.
 */
open class XmlElementNodeData internal constructor(
	nodeType: EngineEventTargetNodeType,
	parent: XmlElementNodeData?,
	val attributes: List<AttributeData>,
	val namespaceUri: String?,
	val nodeName: String,
	val prefix: String?
) : EngineEventTargetNodeData(nodeType, parent) {
	override fun writeTo(jsonGenerator: JsonGenerator) {
		super.writeTo(jsonGenerator)

		jsonGenerator.writeFieldName("attributes")
		jsonGenerator.writeStartArray()
		// Each attribute is wrapped in its own object, so attribute.writeTo is called with that
		// object already open.
		for (attribute in attributes) {
			jsonGenerator.writeStartObject()
			attribute.writeTo(jsonGenerator)
			jsonGenerator.writeEndObject()
		}
		jsonGenerator.writeEndArray()

		if (namespaceUri != null) {
			jsonGenerator.writeFieldName("namespaceURI")
			jsonGenerator.writeString(this.namespaceUri)
		} else {
			jsonGenerator.writeNullField("namespaceURI")
		}

		jsonGenerator.writeFieldName("nodeName")
		jsonGenerator.writeString(this.nodeName)

		if (prefix != null) {
			jsonGenerator.writeFieldName("prefix")
			jsonGenerator.writeString(this.prefix)
		} else {
			jsonGenerator.writeNullField("prefix")
		}
	}

	companion object {
		fun fromJson(node: ObjectNode): XmlElementNodeData {
			// A missing nodeType defaults to XML_ELEMENT. The parsed value is not checked, so any
			// type that parse accepts is kept.
			val nodeType: EngineEventTargetNodeType = node["nodeType"]?.let {
				EngineEventTargetNodeType.parse(it)
			} ?: EngineEventTargetNodeType.XML_ELEMENT

			// The property must be present, but a JSON null means there is no parent.
			val parent: XmlElementNodeData? = (node["parent"]
				?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'parent'")).let {
				// Each parent is parsed with this same method, so a chain of n ancestors nests n
				// calls deep. Each ancestor must also carry every required property, or the whole
				// parse fails.
				if (it.isNull) null
				else {
					if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing EngineEventTargetXmlElementNodeData. Actual: $it")
					this.fromJson(it)
				}
			}

			// Element order is kept, and an empty array gives an empty list. A single element that
			// is not an object, or a missing property, aborts the parse with IOException.
			val attributes: List<AttributeData> = node["attributes"]?.let {
				it.map { element ->
					if (element !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: $element")
					AttributeData.fromJson(element)
				}
			} ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'attributes'")

			val namespaceUri: String? = (node["namespaceURI"]
				?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'namespaceURI'")).let {
				if (it.isNull) null else it.asText()
			}

			// nodeName must be present, and it is the only string in the result that is never
			// null.
			val nodeName: String = node["nodeName"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'nodeName'")

			val prefix: String? = (node["prefix"]
				?: throw IOException("JsonParser: Property missing when parsing EngineEventTargetXmlElementNodeData: 'prefix'")).let {
				if (it.isNull) null else it.asText()
			}

			return XmlElementNodeData(
				nodeType = nodeType,
				parent = parent,
				attributes = attributes,
				namespaceUri = namespaceUri,
				nodeName = nodeName,
				prefix = prefix
			)
		}
	}
}
