/*
 * Lists the two text directions and maps each one to and from a JSON string through its value.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

enum class TextDirection(val value: String) {

    LTR("LTR"),
    RTL("RTL");

    companion object {

        /**
         * The map is built on first use from every constant, keyed by its value. Lookup is
         * case-sensitive, so "rtl" matches nothing.
         */
        private val lookup: Map<String, TextDirection> by lazy {
            HashMap<String, TextDirection>().apply {
                values().forEach {
                    put(it.value, it)
                }
            }
        }

        fun parse(node: JsonNode): TextDirection {
            // A value with no match, including any non-text node, throws IOException that quotes
            // the raw node.
            return lookup[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for TextDirection: '$node'")
        }
    }

    /**
     * Writes a bare string, so the caller must write the field name first.
     */
    fun write(generator: JsonGenerator) = with(generator) {
        writeString(value)
    }
}
