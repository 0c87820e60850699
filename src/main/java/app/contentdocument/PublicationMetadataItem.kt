package app.contentdocument

import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each item may carry nested items in refinedBy, so serialize and parse both recurse into that
 * list.
 */
public data class PublicationMetadataItem(public val content: app.document.model.LocalizableString, public
		val contentScheme: app.contentdocument.RdfaProperty?, public val property: app.contentdocument.RdfaProperty,
		public val refinedBy: List<app.contentdocument.PublicationMetadataItem>) {

	public fun serialize(generator: o.c.a.b.g) {
		generator.B0("content")
		generator.a1()
		this.content.writeTo(generator)
		generator.y0()
		// Both branches name the key "contentScheme", so output for a null scheme still has the
		// key that parse requires.
		if (this.contentScheme != null) {
			generator.B0("contentScheme")
			generator.a1()
			this.contentScheme.write(generator)
			generator.y0()
		} else {
			generator.D0("contentScheme")
		}

		generator.B0("property")
		generator.a1()
		this.property.write(generator)
		generator.y0()
		generator.B0("refinedBy")
		generator.W0()
		// An empty refinedBy list is still written under its key; parse needs the key even when
		// the list is empty.
		for (value in this.refinedBy) {
			generator.a1()
			value.serialize(generator)
			generator.y0()
		}
		generator.x0()
	}

	public companion object PublicationMetadataItemParser {

		public fun parse(node: o.c.a.c.o0.q_2): app.contentdocument.PublicationMetadataItem {
			// Every key is required, including contentScheme and refinedBy; a missing key throws
			// IOException rather than falling back to a default.
			val contentProperty = node.A("content")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'content'")
			val content = (if (contentProperty is o.c.a.c.o0.q_2) app.document.model.LocalizableString.fromJson
			(contentProperty) else throw IOException("JsonParser: Expected an object when parsing " +
					"LocalizableString. Actual: $contentProperty"))
			val contentSchemeProperty = node.A("contentScheme")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'contentScheme'")
			// A present contentScheme for which E() is true becomes null; any other value that is
			// not an object throws.
			val contentScheme = (if (contentSchemeProperty.E()) null
			else if (contentSchemeProperty is o.c.a.c.o0.q_2) app.contentdocument.RdfaProperty.parse
			(contentSchemeProperty) else throw IOException("JsonParser: Expected an object when " +
					"parsing RdfaProperty. Actual: " +
					contentSchemeProperty))
			val propertyProperty = node.A("property")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'property'")
			val property = (if (propertyProperty is o.c.a.c.o0.q_2) app.contentdocument.RdfaProperty.parse
			(propertyProperty) else throw IOException("JsonParser: Expected an object when parsing " +
					"RdfaProperty. Actual: " +
					propertyProperty))
			val refinedByProperty = node.A("refinedBy")
					?: throw IOException("JsonParser: Property missing when parsing " +
							"PublicationMetadataItem: 'refinedBy'")
			// Each element must be an object and is parsed recursively; one bad element fails the
			// whole item.
			val refinedBy = refinedByProperty.map { value ->
				if (value is o.c.a.c.o0.q_2) {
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
