/*
 * Holds three lists of navigation item references (after, before and in range) and converts them
 * to and from Jackson JSON. writeJson puts each list under its own field as an array of objects
 * and lets each item's serialize write that item's fields. The companion's parse reads the same
 * three fields back through the item type's fromJson. writeJson writes only fields, so the caller
 * must already have opened the enclosing JSON object and must close it afterwards.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Only itemsInRange is public. The other two lists are reached only through writeJson and the
 * generated equals, hashCode, toString and copy.
 */
data class FetchNavigationItemReferencesResultData (
    private val itemsAfter: List<ReaderPublicationNavigationItemReferenceData>,
    private val itemsBefore: List<ReaderPublicationNavigationItemReferenceData>,
    val itemsInRange: List<ReaderPublicationNavigationItemReferenceData>
    ) {


        /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeJson(generator: JsonGenerator) {
                // Fields are always written in the order itemsAfter, itemsBefore, itemsInRange. An
                // empty list still writes its field with an empty array, e.g. "itemsAfter":[].
                generator.writeFieldName("itemsAfter")
        generator.writeStartArray()
        this.itemsAfter.forEach { item -> 
            generator.writeStartObject()
            // The surrounding start and end object calls supply the braces, so serialize must
            // write only the item's fields.
            item.serialize(generator) 
            generator.writeEndObject()
        }
        generator.writeEndArray()
               generator.writeFieldName("itemsBefore")
        generator.writeStartArray()
        this.itemsBefore.forEach { item -> 
            generator.writeStartObject()
            item.serialize(generator) 
            generator.writeEndObject()
        }
        generator.writeEndArray()
               generator.writeFieldName("itemsInRange")
        generator.writeStartArray()
        this.itemsInRange.forEach { item -> 
            generator.writeStartObject()
            item.serialize(generator) 
            generator.writeEndObject()
        }
        generator.writeEndArray()           
    }

    companion object FetchNavigationItemReferencesResultDataCompanion {
        /**
         * Parse an instance of FetchNavigationItemReferencesResultData from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: ObjectNode): FetchNavigationItemReferencesResultData {
            // Each property must be present, or an IOException names it. The value is iterated as
            // a JsonNode, so any element that is not an object, such as a number, aborts the whole
            // parse. A JSON null or scalar here iterates as no elements and gives an empty list
            // instead of an error.
            val itemsAfter: List<ReaderPublicationNavigationItemReferenceData> = (node.get("itemsAfter") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsAfter'")).map { item -> item.let { itemsAfter -> when (itemsAfter) { is ObjectNode -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsAfter) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsAfter") } } }
            val itemsBefore: List<ReaderPublicationNavigationItemReferenceData> = (node.get("itemsBefore") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsBefore'")).map { item -> item.let { itemsBefore -> when (itemsBefore) { is ObjectNode -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsBefore) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsBefore") } } }
            val itemsInRange: List<ReaderPublicationNavigationItemReferenceData> = (node.get("itemsInRange") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsInRange'")).map { item -> item.let { itemsInRange -> when (itemsInRange) { is ObjectNode -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsInRange) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsInRange") } } }

            return FetchNavigationItemReferencesResultData(
                itemsAfter = itemsAfter,
                itemsBefore = itemsBefore,
                itemsInRange = itemsInRange,
    )
        }
    }
}
