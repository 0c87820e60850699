/*
 * Pairs a font family name with a selector string and reads and writes the two as JSON properties.
 * writeJson emits only the fields and leaves the enclosing object to the caller, as
 * PublicationStyleFontSet does.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PublicationStyleFontSelector(
    public val family: String,
    public val selector: String
) {
    public fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("family")
        generator.writeString(this.family)
        generator.writeFieldName("selector")
        generator.writeString(this.selector)
    }

    public companion object {
        /**
         * Both keys must be present, or an IOException names the missing one. asText turns
         * non-text values, including JSON null, into their text form rather than failing.
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): PublicationStyleFontSelector {
            val familyNode = node.get("family")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'family'")
            val family = familyNode.asText()
            val selectorNode = node.get("selector")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'selector'")
            val selector = selectorNode.asText()
            return PublicationStyleFontSelector(family, selector)
        }
    }
}
