package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

public data class PublicationStyleFontSelector(
    public val family: String,
    public val selector: String
) {
    /**
     * Emits fields only, with no surrounding object. The parent writer wraps each selector in
     * start and end object calls.
     */
    public fun writeJson(generator: g) {
        generator.B0("family")
        generator.e1(this.family)
        generator.B0("selector")
        generator.e1(this.selector)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): PublicationStyleFontSelector {
            val familyNode = node.A("family")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'family'")
            val family = familyNode.w()
            val selectorNode = node.A("selector")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSelector: 'selector'")
            val selector = selectorNode.w()
            return PublicationStyleFontSelector(family, selector)
        }
    }
}
