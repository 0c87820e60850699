package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * selectors may be absent in input, but writeJson always emits it, using an empty array when the
 * list is empty.
 */
public data class PublicationStyleFontSet(
    public val defaults: PublicationStyleFontDefaults,
    public val fontFaces: List<PublicationStyleFontFace>,
    public val selectors: List<PublicationStyleFontSelector>
) {
    public fun writeJson(generator: g) {
        generator.B0("defaults")
        // The nested defaults object is opened and closed here, because its writeJson emits fields
        // only.
        generator.a1()
        this.defaults.writeJson(generator)
        generator.y0()
        generator.B0("fontFaces")
        // Each list item gets its own object wrapper inside the array.
        generator.W0()
        for (item in this.fontFaces) {
            generator.a1()
            item.writeJson(generator)
            generator.y0()
        }
        generator.x0()
        generator.B0("selectors")
        generator.W0()
        for (item in this.selectors) {
            generator.a1()
            item.writeJson(generator)
            generator.y0()
        }
        generator.x0()
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): PublicationStyleFontSet {
            val defaultsNode = node.A("defaults")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'defaults'")
            // defaults must be a JSON object. A string, number or null here throws an IOException.
            val defaults = if (defaultsNode is q_2) {
                PublicationStyleFontDefaults.fromJson(defaultsNode)
            } else {
                throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontDefaults. Actual: $defaultsNode")
            }
            val fontFacesNode = node.A("fontFaces")
                ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontSet: 'fontFaces'")
            // Any array element that is not an object aborts the whole parse with an IOException.
            // No partial list is returned.
            val fontFaces = fontFacesNode.map {
                if (it is q_2) {
                    PublicationStyleFontFace.fromJson(it)
                } else {
                    throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontFace. Actual: $it")
                }
            }
            val selectorsNode = node.A("selectors")
            // A missing selectors key yields an empty list, whereas a missing fontFaces key
            // throws.
            val selectors = if (selectorsNode == null) {
                emptyList()
            } else {
                selectorsNode.map {
                    if (it is q_2) {
                        PublicationStyleFontSelector.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontSelector. Actual: $it")
                    }
                }
            }
            return PublicationStyleFontSet(defaults, fontFaces, selectors)
        }
    }
}
