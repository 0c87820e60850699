/*
 * Of the three iterator replies, only the take-remaining reply carries data. The next and take
 * replies consist of their type string alone, and their parse ignores the node it is given. The
 * take-remaining reply's writeTo and parse agree on one key, items, holding an array of objects.
 */
package app.messages.search

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SearchResultItem
import java.io.IOException

/**
 * Replies to the SearchIteratorRequest messages. Each subclass passes a fixed type string to
 * NativeMessage and appends its own fields after the base fields.
 */
sealed class SearchIteratorNotification(type: String) : NativeMessage(type) {
    /**
     * Adds no fields; subclasses call it first so their fields follow the NativeMessage output.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class SearchIteratorNextResponse : SearchIteratorNotification("ISearchIteratorNextResponse") {
        companion object {
            fun parse(node: ObjectNode): SearchIteratorNextResponse = SearchIteratorNextResponse()
        }
    }

    /**
     * Every remaining result of the iterator; each result is written as its own object.
     */
    class SearchIteratorTakeRemainingResponse(val items: List<SearchResultItem>) :
        SearchIteratorNotification("ISearchIteratorTakeRemainingResponse") {
        companion object {
            fun parse(node: ObjectNode): SearchIteratorTakeRemainingResponse {
                // items must be present, and an empty array yields an empty list. The first
                // non-object element stops parsing with IOException, so no partial list is ever
                // returned.
                val items = (node["items"]
                    ?: throw IOException("JsonParser: Property missing when parsing SearchIteratorTakeRemaining: 'items'")).map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SearchResultItem. Actual: $it")
                    }
                    SearchResultItem.parse(it)
                }
                return SearchIteratorTakeRemainingResponse(items = items)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("items")
            // Items are written in list order, each wrapped in an object opened and closed here,
            // which is the shape parse requires.
            generator.writeStartArray()
            this.items.forEach {
                generator.writeStartObject()
                it.writeJson(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }
    }

    class SearchIteratorTakeResponse : SearchIteratorNotification("ISearchIteratorTakeResponse") {
        companion object {
            fun parse(node: ObjectNode): SearchIteratorTakeResponse = SearchIteratorTakeResponse()
        }
    }
}
