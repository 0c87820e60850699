package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q
import o.c.a.b.*
import o.c.a.c.*

/**
 * Contains information about a reader document and the sync media formats available for it.
 */
public data class ReaderDocumentData(
    public val availableSyncMediaFormats: List<SyncMediaFormat>,
    public val indexInSpine: Int,
    private val locator: SimpleLocatorData,
    /**
     * True if the content in the reader document is reflowable and false if the
     * content is fixed in place.
     */
    private val reflowable: Boolean,
    public val sourceContentDocumentIndexInSpine: Int,
) {
    /**
     * Fields are written in a fixed order; the locator is wrapped in its own nested JSON object.
     */
    fun writeFields(generator: g): Unit = run {
        generator.B0("availableSyncMediaFormats")
        // The format list is always written as an array, even when it is empty.
        generator.W0()
        for (item in this.availableSyncMediaFormats) {
            item.writeValue(generator)
        }
        generator.x0()
        generator.B0("indexInSpine")
        generator.G0(this.indexInSpine)
        generator.B0("locator")
        generator.a1()
        this.locator.write(generator)
        generator.y0()
        generator.B0("reflowable")
        generator.v0(this.reflowable)
        generator.B0("sourceContentDocumentIndexInSpine")
        generator.G0(this.sourceContentDocumentIndexInSpine)
    }

    companion object ReaderDocumentDataParser {
        @Throws(IOException::class)
        fun parse(node: q): ReaderDocumentData {
            // Each list element is parsed as a SyncMediaFormat, and an unknown element makes the
            // whole parse fail.
            val availableSyncMediaFormats = node.A("availableSyncMediaFormats")?.map(SyncMediaFormat.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'availableSyncMediaFormats'")
            val indexInSpine = node.A("indexInSpine")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'indexInSpine'")
            // The locator must be a JSON object; any other node type throws before
            // SimpleLocatorData parsing starts.
            val locator = node.A("locator")
                ?.also { if (it !is q) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it") }
                ?.let { it as q }
                ?.let(SimpleLocatorData.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'locator'")
            val reflowable = node.A("reflowable")?.j()
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'reflowable'")
            val sourceContentDocumentIndexInSpine = node.A("sourceContentDocumentIndexInSpine")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'sourceContentDocumentIndexInSpine'")
            return ReaderDocumentData(
                availableSyncMediaFormats,
                indexInSpine,
                locator,
                reflowable,
                sourceContentDocumentIndexInSpine,
            )
        }
    }
}
