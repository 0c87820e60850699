package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Three lists of navigation item references; all three are required keys, though each may be an
 * empty array.
 */
data class FetchNavigationItemReferencesResultData (
    private val itemsAfter: List<ReaderPublicationNavigationItemReferenceData>,
    private val itemsBefore: List<ReaderPublicationNavigationItemReferenceData>,
    val itemsInRange: List<ReaderPublicationNavigationItemReferenceData>
    ) {


        /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeJson(g: g) {
                // Each list is written as an array of objects, one start/end object pair per item;
                // an empty list yields an empty array.
                g.B0("itemsAfter")
        g.W0()
        this.itemsAfter.forEach { itemsAfter_item -> 
            g.a1()
            itemsAfter_item.serialize(g) 
            g.y0()
        }
        g.x0()
               g.B0("itemsBefore")
        g.W0()
        this.itemsBefore.forEach { itemsBefore_item -> 
            g.a1()
            itemsBefore_item.serialize(g) 
            g.y0()
        }
        g.x0()
               g.B0("itemsInRange")
        g.W0()
        this.itemsInRange.forEach { itemsInRange_item -> 
            g.a1()
            itemsInRange_item.serialize(g) 
            g.y0()
        }
        g.x0()           
    }

    companion object FetchNavigationItemReferencesResultDataCompanion {
        /**
         * Parse an instance of FetchNavigationItemReferencesResultData from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: q_2): FetchNavigationItemReferencesResultData {
            // A missing key throws, but an empty array gives an empty list; any element that is
            // not an object fails the whole parse.
            val itemsAfter: List<ReaderPublicationNavigationItemReferenceData> = (node.A("itemsAfter") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsAfter'")).map { itemsAfter_item -> itemsAfter_item.let { itemsAfter -> when (itemsAfter) { is q_2 -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsAfter) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsAfter") } } }
            val itemsBefore: List<ReaderPublicationNavigationItemReferenceData> = (node.A("itemsBefore") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsBefore'")).map { itemsBefore_item -> itemsBefore_item.let { itemsBefore -> when (itemsBefore) { is q_2 -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsBefore) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsBefore") } } }
            val itemsInRange: List<ReaderPublicationNavigationItemReferenceData> = (node.A("itemsInRange") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferencesResultData: 'itemsInRange'")).map { itemsInRange_item -> itemsInRange_item.let { itemsInRange -> when (itemsInRange) { is q_2 -> ReaderPublicationNavigationItemReferenceData.fromJson(itemsInRange) else -> throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemReferenceData. Actual: $itemsInRange") } } }

            return FetchNavigationItemReferencesResultData(
                itemsAfter = itemsAfter,
                itemsBefore = itemsBefore,
                itemsInRange = itemsInRange,
    )
        }
    }
}
