package app.document.model

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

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
     * Writes all four keys every time; null namespaceURI and prefix take the D0 branch instead of
     * being left out.
     */
    fun writeTo(generator: g) {
        generator.B0("localName")
        generator.e1(localName)
        if (namespaceURI != null) {
            generator.B0("namespaceURI")
            generator.e1(namespaceURI)
        } else {
            generator.D0("namespaceURI")
        }
        if (prefix != null) {
            generator.B0("prefix")
            generator.e1(prefix)
        } else {
            generator.D0("prefix")
        }
        generator.B0("value")
        generator.e1(value)
    }

    companion object {
        /**
         * Every key must be present, or an IOException names the missing key. namespaceURI and
         * prefix may hold an explicit null value, but the key itself cannot be absent.
         */
        fun fromJson(node: q_2): AttributeData {

            var localName: String
            (node.A("localName")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'localName'")).apply {
                localName = w()
            }

            var namespaceURI: String?
            (node.A("namespaceURI")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'namespaceURI'")).apply {
                // A present-but-null value maps to Kotlin null. Only a missing key throws.
                namespaceURI = if (E()) null else w()
            }

            var prefix: String?
            (node.A("prefix")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'prefix'")).apply {
                prefix = if (E()) null else w()
            }

            var value: String
            (node.A("value")
                    ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'value'")).apply {
                value = w()
            }

            return AttributeData(
                    localName = localName,
                    namespaceURI = namespaceURI,
                    prefix = prefix,
                    value = value)
        }
    }
}
