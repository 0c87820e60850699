/*
 * Carries a collection type, a collection index, a navigation item id, a spine index and a URL
 * string, and converts them to and from a flat JSON object. serialize writes the five fields in
 * order into an object that the caller opens and closes. fromJson requires every one of them and
 * passes the collectionType node on to NavigationCollectionType.parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * ReaderPublicationNavigationItemReferenceData
 */

data class ReaderPublicationNavigationItemReferenceData(

    val collectionIndex: kotlin.Int,

    val collectionType: NavigationCollectionType,

    val navigationItemId: kotlin.Int,

    val readerDocumentIndexInSpine: kotlin.Int,

    val readerPublicationDefaultLocatorUrl: kotlin.String

) {
    /**
     * No field is nullable, so every key is always written, and the output has the same five keys
     * that fromJson checks for.
     */
    @Suppress("UNUSED_PARAMETER")
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("collectionIndex")
        generator.writeNumber(this.collectionIndex)

        generator.writeFieldName("collectionType")
        // The collection type writes its own JSON value through writeJson after the field name, so
        // it must emit exactly one value for the generator to stay consistent.
        this.collectionType.writeJson(generator)

        generator.writeFieldName("navigationItemId")
        generator.writeNumber(this.navigationItemId)

        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(this.readerDocumentIndexInSpine)

        generator.writeFieldName("readerPublicationDefaultLocatorUrl")
        generator.writeString(this.readerPublicationDefaultLocatorUrl)

    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: ObjectNode): ReaderPublicationNavigationItemReferenceData {
            val jsonNodeCollectionIndex = node.get("collectionIndex") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemReferenceData: 'collectionIndex'")
            // Integer fields use intValue(), which yields 0 for a non-numeric node, so a value of
            // the wrong type is read as 0 rather than raising an IOException.
            val collectionIndex: kotlin.Int = jsonNodeCollectionIndex.intValue()

            val jsonNodeCollectionType = node.get("collectionType") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemReferenceData: 'collectionType'")
            // Reading the enum value is left to NavigationCollectionType.parse, which receives the
            // raw node.
            val collectionType: NavigationCollectionType = NavigationCollectionType.parse(jsonNodeCollectionType)

            val jsonNodeNavigationItemId = node.get("navigationItemId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemReferenceData: 'navigationItemId'")
            val navigationItemId: kotlin.Int = jsonNodeNavigationItemId.intValue()

            val jsonNodeReaderDocumentIndexInSpine = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemReferenceData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine: kotlin.Int = jsonNodeReaderDocumentIndexInSpine.intValue()

            val jsonNodeReaderPublicationDefaultLocatorUrl = node.get("readerPublicationDefaultLocatorUrl") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemReferenceData: 'readerPublicationDefaultLocatorUrl'")
            val readerPublicationDefaultLocatorUrl: kotlin.String = jsonNodeReaderPublicationDefaultLocatorUrl.textValue()

            return ReaderPublicationNavigationItemReferenceData(
                collectionIndex,
                collectionType,
                navigationItemId,
                readerDocumentIndexInSpine,
                readerPublicationDefaultLocatorUrl
            )
        }

    }

}
