/*
 * Each notification has a parse that builds it from an ObjectNode and a writeTo that emits fields.
 * Both use the same keys, so each written field is read back from the key it was written under.
 * Both messages locate a document by searchAgentId, publicationId and readerDocumentIndex. The
 * replace message also carries an array of results. parse requires every key and ignores any
 * others.
 */
package app.messages.search

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SearchResultItem
import java.io.IOException

/**
 * Tells a search agent that the highlights of one reader document are gone or replaced. Each
 * subclass passes a fixed type string to NativeMessage and appends its own fields after the base
 * fields.
 */
sealed class SearchAgentAnnotationsNotification(type: String) : NativeMessage(type) {
    /**
     * Contributes no fields of its own. Each subclass calls it first, so its fields follow
     * whatever NativeMessage.writeTo emits. It writes field names, so the caller must already have
     * opened the enclosing JSON object.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class SearchAgentRemoveAnnotationsNotification(
        val searchAgentId: Int,
        val publicationId: Int,
        val readerDocumentIndex: Int
    ) : SearchAgentAnnotationsNotification("ISearchAgentRemoveAnnotationsNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchAgentRemoveAnnotationsNotification {
                // Keys are checked in the order searchAgentId, publicationId, readerDocumentIndex,
                // so the exception names the first missing one. A present value is not
                // type-checked: Jackson's asInt turns numeric text such as "3" into 3 and falls
                // back to 0 for anything it cannot convert, including an explicit null.
                val searchAgentId = (node["searchAgentId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentRemoveAnnotations: 'searchAgentId'")).asInt()
                val publicationId = (node["publicationId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentRemoveAnnotations: 'publicationId'")).asInt()
                val readerDocumentIndex = (node["readerDocumentIndex"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentRemoveAnnotations: 'readerDocumentIndex'")).asInt()
                return SearchAgentRemoveAnnotationsNotification(
                    searchAgentId = searchAgentId,
                    publicationId = publicationId,
                    readerDocumentIndex = readerDocumentIndex
                )
            }
        }

        /**
         * Writes the three ids as numbers in the order parse reads them; agent 2, publication 5,
         * document 0 give "searchAgentId":2,"publicationId":5,"readerDocumentIndex":0.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchAgentId")
            generator.writeNumber(this.searchAgentId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(this.readerDocumentIndex)
        }
    }

    /**
     * The results found in one reader document; each result is written as its own object.
     */
    class SearchAgentReplaceAnnotationsNotification(
        val searchAgentId: Int,
        val publicationId: Int,
        val readerDocumentIndex: Int,
        val searchResults: List<SearchResultItem>
    ) : SearchAgentAnnotationsNotification("ISearchAgentReplaceAnnotationsNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchAgentReplaceAnnotationsNotification {
                val searchAgentId = (node["searchAgentId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentReplaceAnnotations: 'searchAgentId'")).asInt()
                val publicationId = (node["publicationId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentReplaceAnnotations: 'publicationId'")).asInt()
                val readerDocumentIndex = (node["readerDocumentIndex"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentReplaceAnnotations: 'readerDocumentIndex'")).asInt()
                // searchResults is required like the ids, and an empty array gives an empty list.
                // Any element that is not an object aborts the whole parse with IOException rather
                // than being skipped. Object elements go to SearchResultItem.parse in array order.
                val searchResults = (node["searchResults"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentReplaceAnnotations: 'searchResults'")).map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SearchResultItem. Actual: $it")
                    }
                    SearchResultItem.parse(it)
                }
                return SearchAgentReplaceAnnotationsNotification(
                    searchAgentId = searchAgentId,
                    publicationId = publicationId,
                    readerDocumentIndex = readerDocumentIndex,
                    searchResults = searchResults
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchAgentId")
            generator.writeNumber(this.searchAgentId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(this.publicationId)
            generator.writeFieldName("readerDocumentIndex")
            generator.writeNumber(this.readerDocumentIndex)
            // Each item's object is opened and closed here around SearchResultItem.writeJson,
            // which matches parse, since parse rejects any array element that is not an object.
            generator.writeFieldName("searchResults")
            generator.writeStartArray()
            this.searchResults.forEach {
                generator.writeStartObject()
                it.writeJson(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }
}
