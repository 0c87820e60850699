/*
 * Holds an RDFa property name with an optional namespace and converts it to and from the fields of
 * a JSON object; write emits both keys so that parse, which needs both, can read its output back.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class RdfaProperty(public val name: String, public val namespace: String?) {

	/**
	 * Writes fields only; the caller opens and closes the object, as
	 * PublicationMetadataItem.serialize does.
	 */
	public fun write(generator: JsonGenerator) {
		generator.writeFieldName("name")
		generator.writeString(this.name)
		if (this.namespace != null) {
			generator.writeFieldName("namespace")
			generator.writeString(this.namespace)
		} else {
			generator.writeNullField("namespace")
		}
	}

	public companion object RdfaPropertyParser {

		/**
		 * Both keys are required: a missing namespace key throws, while a present one for which
		 * isNull is true yields null.
		 */
		public fun parse(node: ObjectNode): app.contentdocument.RdfaProperty {
			val nameProperty = node.get("name")
					?: throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'name'")
			// asText does not check the node's type, so a numeric name such as 5 becomes "5".
			val name = nameProperty.asText()
			val namespaceProperty = node.get("namespace")
					?: throw IOException("JsonParser: Property missing when parsing RdfaProperty: 'namespace'")
			val namespace = if (namespaceProperty.isNull) null else namespaceProperty.asText()
			return app.contentdocument.RdfaProperty(name = name, namespace = namespace)
		}
	}
}
