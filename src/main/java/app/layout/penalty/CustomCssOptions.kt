/*
 * Holds two ordered lists of strings and converts them to and from JSON with Jackson. writeTo
 * emits both lists as named array fields, and fromJson reads the same two field names back, so an
 * instance written and then parsed compares equal to the original. A field missing from the input
 * becomes an empty list. Equality and hashing compare both lists element by element and in order.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class CustomCssOptions(
    private val injectionPointEnd: List<String> = emptyList(),
    private val injectionPointStart: List<String> = emptyList()
) {

    /**
     * Writes only field names and values, so the caller must already have opened a JSON object;
     * outside an object context Jackson rejects writeFieldName.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("injectionPointEnd")
        generator.writeStartArray()
        injectionPointEnd.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()

        generator.writeFieldName("injectionPointStart")
        generator.writeStartArray()
        injectionPointStart.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
    }

    companion object {

        fun fromJson(node: ObjectNode): CustomCssOptions {
            // A JsonNode iterates over its children, so a scalar here yields an empty list, and
            // non-string elements are turned into text by asText, so the number 5 becomes "5".
            val customInjectionEnd = node["injectionPointEnd"]?.map { it.asText() } ?: emptyList()
            val customInjectionStart = node["injectionPointStart"]?.map { it.asText() } ?: emptyList()

            return CustomCssOptions(customInjectionEnd, customInjectionStart)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomCssOptions) return false

        if (injectionPointEnd != other.injectionPointEnd) return false
        if (injectionPointStart != other.injectionPointStart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = injectionPointEnd.hashCode()
        result = 31 * result + injectionPointStart.hashCode()
        return result
    }

    override fun toString(): String {
        return "EpubReaderPublicationCustomCssOptions(injectionPointEnd=$injectionPointEnd, injectionPointStart=$injectionPointStart)"
    }
}
