/*
 * Holds one metadata entry (localizable content, an optional scheme, a property and nested
 * refinements) and converts it to and from JSON. serialize and parse mirror each other: serialize
 * writes every key, with an explicit null for a missing scheme, and parse requires every key, so
 * its output can be read back. Both recurse through refinedBy, so items can nest to any depth.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PublicationMetadataItem(public val content: app.document.model.LocalizableString, public
		val contentScheme: app.contentdocument.RdfaProperty?, public val property: app.contentdocument.RdfaProperty,
		public val refinedBy: List<app.contentdocument.PublicationMetadataItem>) {

	/**
	 * Writes only the fields; the caller must open and close the surrounding object, as the
	 * refinedBy loop below does for each child.
	 */
	public fun serialize(generator: JsonGenerator) {
		generator.writeFieldName("content")
		generator.writeStartObject()
		this.content.writeTo(generator)
		generator.writeEndObject()
		// An absent scheme still gets its key, written as a JSON null, because parse throws when
		// the key is missing.
		if (this.contentScheme != null) {
			generator.writeFieldName("contentScheme")
			generator.writeStartObject()
			this.contentScheme.write(generator)
			generator.writeEndObject()
		} else {
			generator.writeNullField("contentScheme")
		}

		generator.writeFieldName("property")
		generator.writeStartObject()
		this.property.write(generator)
		generator.writeEndObject()
		generator.writeFieldName("refinedBy")
		generator.writeStartArray()
		// Each child is wrapped in its own object and serialized recursively; an empty list yields
		// [].
		for (value in this.refinedBy) {
			generator.writeStartObject()
			value.serialize(generator)
			generator.writeEndObject()
		}
		generator.writeEndArray()
	}

	public companion object PublicationMetadataItemParser {

		/**
		 * Each of the four keys must be present or IOException is thrown; content and property
		 * must also be objects.
		 */
		public fun parse(node: ObjectNode): app.contentdocument.PublicationMetadataItem {
			val contentProperty = node.get("content")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'content'")
			val content = (if (contentProperty is ObjectNode) app.document.model.LocalizableString.fromJson
			(contentProperty) else throw IOException("JsonParser: Expected an object when parsing " +
					"LocalizableString. Actual: $contentProperty"))
			val contentSchemeProperty = node.get("contentScheme")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'contentScheme'")
			// A present contentScheme for which isNull is true becomes null; any other value that is
			// not an object throws.
			val contentScheme = (if (contentSchemeProperty.isNull) null
			else if (contentSchemeProperty is ObjectNode) app.contentdocument.RdfaProperty.parse
			(contentSchemeProperty) else throw IOException("JsonParser: Expected an object when " +
					"parsing RdfaProperty. Actual: " +
					contentSchemeProperty))
			val propertyProperty = node.get("property")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'property'")
			val property = (if (propertyProperty is ObjectNode) app.contentdocument.RdfaProperty.parse
			(propertyProperty) else throw IOException("JsonParser: Expected an object when parsing " +
					"RdfaProperty. Actual: " +
					propertyProperty))
			val refinedByProperty = node.get("refinedBy")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'refinedBy'")
			// Iterates the node's elements, so each array entry must itself be an object and is
			// parsed recursively; [] gives an empty list.
			val refinedBy = refinedByProperty.map { value ->
				if (value is ObjectNode) {
					PublicationMetadataItem.parse(value)
				} else {
					throw IOException("JsonParser: Expected an object when parsing " +
							"PublicationMetadataItem. Actual: " +
							value)
				}
			}
			return app.contentdocument.PublicationMetadataItem(content = content,
					contentScheme = contentScheme, property = property, refinedBy = refinedBy)
		}
	}
}
