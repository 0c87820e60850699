package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/* Attribute in a XML element. */
data class AttributeData(
        /* Local name of the XML attribute. */
        val localName: String,
        /* Namespace URI of the XML attribute, if available. */
        val namespaceURI: String?,
        /* Namespace prefix of the XML attribute, if available. */
        val prefix: String?,
        /* Value of the XML attribute. */
        val value: String
) {
    /**
     * Writes all four keys every time; null namespaceURI and prefix take the writeNullField branch instead of
     * being left out.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("localName")
        generator.writeString(localName)
        if (namespaceURI != null) {
            generator.writeFieldName("namespaceURI")
            generator.writeString(namespaceURI)
        } else {
            generator.writeNullField("namespaceURI")
        }
        if (prefix != null) {
            generator.writeFieldName("prefix")
            generator.writeString(prefix)
        } else {
            generator.writeNullField("prefix")
        }
        generator.writeFieldName("value")
        generator.writeString(value)
    }

    companion object {
        /**
         * Every key must be present, or an IOException names the missing key. namespaceURI and
         * prefix may hold an explicit null value, but the key itself cannot be absent.
         */
        fun fromJson(node: ObjectNode): AttributeData {

            var localName: String
            (node.get("localName")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'localName'")).apply {
                localName = asText()
            }

            var namespaceURI: String?
            (node.get("namespaceURI")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'namespaceURI'")).apply {
                // A present-but-null value maps to Kotlin null. Only a missing key throws.
                namespaceURI = if (isNull) null else asText()
            }

            var prefix: String?
            (node.get("prefix")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'prefix'")).apply {
                prefix = if (isNull) null else asText()
            }

            var value: String
            (node.get("value")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'value'")).apply {
                value = asText()
            }

            return AttributeData(
                    localName = localName,
                    namespaceURI = namespaceURI,
                    prefix = prefix,
                    value = value)
        }
    }
}
