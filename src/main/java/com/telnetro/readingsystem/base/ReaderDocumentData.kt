/*
 * Holds one reader document's spine positions, locator, layout kind and sync media formats, and
 * converts them to and from JSON. writeFields writes only the fields, not the enclosing braces, so
 * the caller opens and closes the object around it. The parser then reads those same field names
 * back, and each of them is required.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
     * The locator is wrapped in its own start and end object markers around
     * SimpleLocatorData.write, and parse expects exactly that nested object.
     */
    fun writeFields(generator: JsonGenerator): Unit = run {
        generator.writeFieldName("availableSyncMediaFormats")
        generator.writeStartArray()
        for (item in this.availableSyncMediaFormats) {
            item.writeValue(generator)
        }
        generator.writeEndArray()
        generator.writeFieldName("indexInSpine")
        generator.writeNumber(this.indexInSpine)
        generator.writeFieldName("locator")
        generator.writeStartObject()
        this.locator.write(generator)
        generator.writeEndObject()
        generator.writeFieldName("reflowable")
        generator.writeBoolean(this.reflowable)
        generator.writeFieldName("sourceContentDocumentIndexInSpine")
        generator.writeNumber(this.sourceContentDocumentIndexInSpine)
    }

    companion object ReaderDocumentDataParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ReaderDocumentData {
            // map iterates the node's children, so an empty array gives an empty list, and so does
            // a scalar, which has no children, instead of raising an error.
            val availableSyncMediaFormats = node.get("availableSyncMediaFormats")?.map(SyncMediaFormat.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'availableSyncMediaFormats'")
            // A present JSON null yields 0 through asInt instead of an error, and the other
            // required number field behaves the same way.
            val indexInSpine = node.get("indexInSpine")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'indexInSpine'")
            // Unlike the scalar fields, an explicit null is rejected here, because a NullNode is
            // not an ObjectNode.
            val locator = node.get("locator")
                ?.also { if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it") }
                ?.let { it as ObjectNode }
                ?.let(SimpleLocatorData.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'locator'")
            val reflowable = node.get("reflowable")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'reflowable'")
            val sourceContentDocumentIndexInSpine = node.get("sourceContentDocumentIndexInSpine")?.asInt()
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
