package app.document.model

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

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
     * Writes all three keys every time; a null dir or lang takes the D0 branch instead of being
     * dropped.
     */
    fun writeTo(generator: g) {
        if (dir != null) {
            generator.B0("dir")
            dir?.write(generator)
        } else {
            generator.D0("dir")
        }
        if (lang != null) {
            generator.B0("lang")
            generator.e1(lang)
        } else {
            generator.D0("lang")
        }
        generator.B0("value")
        generator.e1(value)
    }

    companion object {
        /**
         * All three keys must exist. dir and lang may be an explicit null, and value may not.
         */
        fun fromJson(node: q_2): LocalizableString {

            var dir: TextDirection?
            (node.A("dir")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'dir'")).apply {
                // A non-null dir goes through TextDirection's parser, so an unrecognized direction
                // fails there rather than becoming null.
                dir = if (E()) null else TextDirection.parse(this)
            }

            var lang: String?
            (node.A("lang")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'lang'")).apply {
                lang = if (E()) null else w()
            }

            var value: String
            (node.A("value")
                    ?: throw IOException("JsonParser: Property missing when parsing LocalizableString: 'value'")).apply {
                value = w()
            }

            return LocalizableString(
                    dir = dir,
                    lang = lang,
                    value = value)
        }
    }
}
