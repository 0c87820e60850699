/*
 * Carries two ordered lists, attribute names and tag names, and maps them to and from JSON.
 * writeTo emits them as two array fields inside an object the caller has opened, and fromJson
 * reads the same names back, using an empty list when a field is absent. Equality depends on list
 * order as well as content.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class ElementWhitelistOptions(
    private val attributeNames: List<String> = emptyList(),
    private val tagNames: List<String> = emptyList()
) {

    /**
     * Field order is fixed: attributeNames comes first and tagNames second.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("attributeNames")
        generator.writeStartArray()
        for (value in attributeNames) {
            generator.writeString(value)
        }
        generator.writeEndArray()

        generator.writeFieldName("tagNames")
        generator.writeStartArray()
        for (value in tagNames) {
            generator.writeString(value)
        }
        generator.writeEndArray()
    }

    companion object {

        fun fromJson(node: ObjectNode): ElementWhitelistOptions {
            // Elements are read with asText, so a numeric entry such as 3 arrives as the string
            // "3".
            val attributeNames = node["attributeNames"]?.map { it.asText() } ?: emptyList()
            val tagNames = node["tagNames"]?.map { it.asText() } ?: emptyList()

            return ElementWhitelistOptions(attributeNames, tagNames)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ElementWhitelistOptions) return false

        if (attributeNames != other.attributeNames) return false
        if (tagNames != other.tagNames) return false

        return true
    }

    override fun hashCode(): Int {
        var result = attributeNames.hashCode()
        result = 31 * result + tagNames.hashCode()
        return result
    }

    override fun toString(): String {
        return "EpubElementWhitelistOptions(attributeNames=$attributeNames, tagNames=$tagNames)"
    }
}
