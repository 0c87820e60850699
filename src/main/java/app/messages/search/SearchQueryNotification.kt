/*
 * Every notification here pairs a parse and a writeTo over the same keys in the same order, so
 * each written field is read back from the key it was written under. parse requires each key and
 * throws IOException naming the first one missing. Ids are read with asInt, which converts numeric
 * text and falls back to 0 rather than rejecting other values. The same ids recur across messages:
 * searchAgentId in create, set-query and destroy-agent; textQueryId in create-text-query,
 * set-query, execute and destroy-text-query; searchResultIteratorId in execute and
 * destroy-iterator.
 */
package app.messages.search

import app.nativebridge.NativeMessage
import app.reader.notification.ReaderPublicationDocumentIndexes
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import java.io.IOException

/**
 * Base for the notifications that create, link, run and destroy search agents, text queries and
 * result iterators. Each subclass passes a fixed type string to NativeMessage and appends its own
 * fields after the base fields.
 */
sealed class SearchQueryNotification(type: String) : NativeMessage(type) {
    /**
     * Adds no fields; each subclass calls it first so its own keys follow the NativeMessage
     * output.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Links a search agent to a text query, or unlinks it when the query id is null. The key is
     * always written, with an explicit null for no query.
     */
    class SearchAgentSetQueryNotification(val searchAgentId: Int, val textQueryId: Int?) :
        SearchQueryNotification("ISearchAgentSetQueryNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchAgentSetQueryNotification {
                val searchAgentId = (node["searchAgentId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentSetQuery: 'searchAgentId'")).asInt()
                // The key must be present even when there is no query. A missing textQueryId
                // throws, an explicit JSON null becomes null, and any other value goes through
                // asInt, so 7 becomes 7.
                val textQueryId = (node["textQueryId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchAgentSetQuery: 'textQueryId'")).let {
                    if (it.isNull) null else it.asInt()
                }
                return SearchAgentSetQueryNotification(searchAgentId = searchAgentId, textQueryId = textQueryId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchAgentId")
            generator.writeNumber(this.searchAgentId)
            // writeNumber returns Unit, so let yields a non-null value and the elvis branch runs
            // only when textQueryId is null. Thus 7 writes "textQueryId":7 and null writes
            // "textQueryId":null, which parse reads back as null.
            this.textQueryId?.let {
                generator.writeFieldName("textQueryId")
                generator.writeNumber(it)
            } ?: generator.writeNullField("textQueryId")
        }
    }

    class SearchCreateAgentNotification(val searchAgentId: Int) :
        SearchQueryNotification("ISearchCreateAgentNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchCreateAgentNotification {
                // Carries only the id; set-query and destroy-agent name an agent by the same
                // searchAgentId key.
                val searchAgentId = (node["searchAgentId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchCreateAgent: 'searchAgentId'")).asInt()
                return SearchCreateAgentNotification(searchAgentId = searchAgentId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchAgentId")
            generator.writeNumber(this.searchAgentId)
        }
    }

    /**
     * Creates a text query under the given id; the options are written as a nested object.
     */
    class SearchCreateTextQueryNotification(
        val textQueryId: Int,
        val query: String,
        val options: TextSearchQueryOptions
    ) : SearchQueryNotification("ISearchCreateTextQueryNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchCreateTextQueryNotification {
                val textQueryId = (node["textQueryId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchCreateTextQuery: 'textQueryId'")).asInt()
                // query is taken with asText, so a numeric value such as 12 becomes the string
                // "12"; it is neither trimmed nor validated.
                val query = (node["query"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchCreateTextQuery: 'query'")).asText()
                // options must be a JSON object. A missing key and a null or scalar value both
                // throw before TextSearchQueryOptions.parse runs, and any exception from that
                // parser propagates unchanged.
                val optionsNode = node["options"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchCreateTextQuery: 'options'")
                if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing TextSearchQueryOptions. Actual: $optionsNode")
                }
                return SearchCreateTextQueryNotification(
                    textQueryId = textQueryId,
                    query = query,
                    options = TextSearchQueryOptions.parse(optionsNode)
                )
            }
        }

        /**
         * Fields go out in the order textQueryId, query, options. options.writeTo runs between the
         * start and end of a nested object, so it must write fields only.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("textQueryId")
            generator.writeNumber(this.textQueryId)
            generator.writeFieldName("query")
            generator.writeString(this.query)
            generator.writeFieldName("options")
            generator.writeStartObject()
            this.options.writeTo(generator)
            generator.writeEndObject()
        }
    }

    class SearchDestroyAgentNotification(val searchAgentId: Int) :
        SearchQueryNotification("ISearchDestroyAgentNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchDestroyAgentNotification {
                // Same single-key shape as agent creation; parse and writeTo both use
                // searchAgentId.
                val searchAgentId = (node["searchAgentId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchDestroyAgent: 'searchAgentId'")).asInt()
                return SearchDestroyAgentNotification(searchAgentId = searchAgentId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchAgentId")
            generator.writeNumber(this.searchAgentId)
        }
    }

    class SearchDestroyIteratorNotification(val searchResultIteratorId: Int) :
        SearchQueryNotification("ISearchDestroyIteratorNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchDestroyIteratorNotification {
                // The iterator is named by the key searchResultIteratorId, the same key the
                // execute-query message writes.
                val searchResultIteratorId = (node["searchResultIteratorId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchDestroyIterator: 'searchResultIteratorId'")).asInt()
                return SearchDestroyIteratorNotification(searchResultIteratorId = searchResultIteratorId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("searchResultIteratorId")
            generator.writeNumber(this.searchResultIteratorId)
        }
    }

    class SearchDestroyTextQueryNotification(val textQueryId: Int) :
        SearchQueryNotification("ISearchDestroyTextQueryNotification") {
        companion object {
            fun parse(node: ObjectNode): SearchDestroyTextQueryNotification {
                // Names the query by the textQueryId key also used by the create, set-query and
                // execute messages.
                val textQueryId = (node["textQueryId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchDestroyTextQuery: 'textQueryId'")).asInt()
                return SearchDestroyTextQueryNotification(textQueryId = textQueryId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("textQueryId")
            generator.writeNumber(this.textQueryId)
        }
    }

    /**
     * Runs a text query over the given reader documents; results are read through the iterator
     * with the given id. Each document is written as its own object.
     */
    class SearchExecuteQueryNotification(
        val textQueryId: Int,
        val searchResultIteratorId: Int,
        val readerDocuments: List<ReaderPublicationDocumentIndexes>
    ) : SearchQueryNotification("ISearchExecuteQueryNotification") {
        companion object {
            /**
             * Checks keys in the order textQueryId, searchResultIteratorId, readerDocuments, so
             * the error names the first one missing.
             */
            fun parse(node: ObjectNode): SearchExecuteQueryNotification {
                val textQueryId = (node["textQueryId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'textQueryId'")).asInt()
                val searchResultIteratorId = (node["searchResultIteratorId"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'searchResultIteratorId'")).asInt()
                // readerDocuments must be present, and an empty array gives an empty list.
                // Elements are parsed in order with ReaderPublicationDocumentIndexes.parse, and
                // the first non-object element aborts with IOException.
                val readerDocuments = (node["readerDocuments"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'readerDocuments'")).map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationDocumentIndexes. Actual: $it")
                    }
                    ReaderPublicationDocumentIndexes.parse(it)
                }
                return SearchExecuteQueryNotification(
                    textQueryId = textQueryId,
                    searchResultIteratorId = searchResultIteratorId,
                    readerDocuments = readerDocuments
                )
            }
        }

        /**
         * Both ids are written before the document array, in the order parse reads them.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("textQueryId")
            generator.writeNumber(this.textQueryId)
            generator.writeFieldName("searchResultIteratorId")
            generator.writeNumber(this.searchResultIteratorId)
            generator.writeFieldName("readerDocuments")
            // Each document's fields are written inside an object opened and closed here, matching
            // parse, which rejects any non-object element.
            generator.writeStartArray()
            this.readerDocuments.forEach {
                generator.writeStartObject()
                it.writeTo(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }
}
