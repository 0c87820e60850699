/*
 * Describes one page currently visible in the reader: an optional bounding rectangle, the page's
 * index in the reflowed document, its spread slot, the index of its document in the spine, and two
 * locators, one for the page's range and one for its start. writeJson and parse handle the same
 * six keys in the same order. Nested objects go to their own writers and parsers, with this class
 * adding the braces when writing and checking that each value is an object when parsing. Only
 * boundingClientRect may be null.
 */
package com.telnetro.readingsystem.base

import app.contentdocument.PageSpreadSlot
import app.document.model.Rect
import app.locator.SimpleLocatorData
import java.io.IOException

data class VisiblePageData(
    val boundingClientRect: Rect?,

    val pageIndexInReflowedDocument: Int,

    val pageSpreadSlot: PageSpreadSlot,

    val rangeLocator: SimpleLocatorData,

    val readerDocumentIndexInSpine: Int,

    val startLocator: SimpleLocatorData
) {
    /**
     * A null rectangle is still written as an explicit null field, because parse requires the key
     * to be present.
     */
    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        if (this.boundingClientRect != null) {
            generator.writeFieldName("boundingClientRect")
            generator.writeStartObject()
            // The rectangle's own writer emits only its fields, so the surrounding
            // writeStartObject and writeEndObject calls are what make it a nested object.
            this.boundingClientRect.write(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("boundingClientRect")
        }
        generator.writeFieldName("pageIndexInReflowedDocument")
        generator.writeNumber(this.pageIndexInReflowedDocument)
        generator.writeFieldName("pageSpreadSlot")
        // Unlike the locators and the rectangle, the slot gets no braces around it, so its write
        // call must produce the whole value directly after the field name.
        this.pageSpreadSlot.write(generator)
        generator.writeFieldName("rangeLocator")
        generator.writeStartObject()
        this.rangeLocator.write(generator)
        generator.writeEndObject()
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(this.readerDocumentIndexInSpine)
        generator.writeFieldName("startLocator")
        generator.writeStartObject()
        this.startLocator.write(generator)
        generator.writeEndObject()
    }

    companion object {
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): VisiblePageData {
            val boundingClientRect: Rect?
            val boundingClientRectNode = node.get("boundingClientRect") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'boundingClientRect'")
            if (boundingClientRectNode.isNull) {
                boundingClientRect = null
            } else {
                // Once null has been handled, any other non-object value, such as a string or an
                // array, is rejected before Rect.parse sees it.
                if (boundingClientRectNode !is com.fasterxml.jackson.databind.node.ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Rect. Actual: ${boundingClientRectNode}")
                }
                boundingClientRect = Rect.parse(boundingClientRectNode)
            }
            val pageIndexInReflowedDocument: Int
            val pageIndexInReflowedDocumentNode = node.get("pageIndexInReflowedDocument") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'pageIndexInReflowedDocument'")
            // asInt coerces, so a non-numeric value silently becomes page index 0 instead of
            // raising an error.
            pageIndexInReflowedDocument = pageIndexInReflowedDocumentNode.asInt()
            val pageSpreadSlot: PageSpreadSlot
            val pageSpreadSlotNode = node.get("pageSpreadSlot") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'pageSpreadSlot'")
            // The raw node goes to PageSpreadSlot.parse without a shape check here, so that parser
            // decides what it accepts.
            pageSpreadSlot = PageSpreadSlot.parse(pageSpreadSlotNode)
            val rangeLocator: SimpleLocatorData
            val rangeLocatorNode = node.get("rangeLocator") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'rangeLocator'")
            // Both locators get the same object check, which keeps SimpleLocatorData.parse from
            // ever receiving a scalar or an array.
            if (rangeLocatorNode !is com.fasterxml.jackson.databind.node.ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${rangeLocatorNode}")
            }
            rangeLocator = SimpleLocatorData.parse(rangeLocatorNode)
            val readerDocumentIndexInSpine: Int
            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'readerDocumentIndexInSpine'")
            readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            val startLocator: SimpleLocatorData
            val startLocatorNode = node.get("startLocator") ?: throw IOException("JsonParser: Property missing when parsing VisiblePageData: 'startLocator'")
            if (startLocatorNode !is com.fasterxml.jackson.databind.node.ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ${startLocatorNode}")
            }
            startLocator = SimpleLocatorData.parse(startLocatorNode)

                // The arguments follow the constructor's declared order, which is also the order
                // in which writeJson emits the fields.
                return VisiblePageData(boundingClientRect, pageIndexInReflowedDocument, pageSpreadSlot, rangeLocator, readerDocumentIndexInSpine, startLocator)
        }
    }
}
