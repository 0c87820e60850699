/*
 * Carries a string value with an optional language and text direction, and converts it to and from
 * a JSON object. writeTo and fromJson form a round trip: every key that writeTo emits is required
 * on read, and JSON null stands in for an absent dir or lang.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/* Localizable string. */
data class LocalizableString(
        /* Text direction of the string. */
        val dir: TextDirection?,
        /* Language of the string. */
        val lang: String?,
        /* The string value. */
        val value: String
) {
    /**
     * Writes all three keys every time; a null dir or lang takes the writeNullField branch instead of being
     * dropped.
     */
    fun writeTo(generator: JsonGenerator) {
        if (dir != null) {
            generator.writeFieldName("dir")
            dir?.write(generator)
        } else {
            generator.writeNullField("dir")
        }
        if (lang != null) {
            generator.writeFieldName("lang")
            generator.writeString(lang)
        } else {
            generator.writeNullField("lang")
        }
        generator.writeFieldName("value")
        generator.writeString(value)
    }

    companion object {
        /**
         * A missing key throws IOException naming that key, even for the optional fields; only an
         * explicit JSON null gives a Kotlin null.
         */
        fun fromJson(node: ObjectNode): LocalizableString {

            var dir: TextDirection?
            (node.get("dir")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'dir'")).apply {
                // Non-null directions go to TextDirection.parse; e.g.
                // {"dir":null,"lang":"en","value":"Hi"} gives dir null and lang "en".
                dir = if (isNull) null else TextDirection.parse(this)
            }

            var lang: String?
            (node.get("lang")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'lang'")).apply {
                lang = if (isNull) null else asText()
            }

            var value: String
            (node.get("value")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'value'")).apply {
                // asText on a non-text node returns its text form, so a numeric value such as 5
                // becomes the string "5".
                value = asText()
            }

            return LocalizableString(
                    dir = dir,
                    lang = lang,
                    value = value)
        }
    }
}
