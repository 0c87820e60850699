/*
 * Models one navigation collection: a typed, optionally titled group of navigation items with an
 * index. writeTo emits children, index, title and type as bare fields into an object the caller
 * has opened, wrapping each child in its own braces. parse rebuilds the collection from an
 * ObjectNode with the same keys. A null title is written as an explicit JSON null, and parse
 * requires that key to be present, so the two directions stay symmetric.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ReaderPublicationNavigationCollectionData(
    val children: List<ReaderPublicationNavigationItemData>,
    private val index: Int,
    val title: String?,
    val type: NavigationCollectionType
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderPublicationNavigationCollectionData) return false
        if (children != other.children) return false
        if (index != other.index) return false
        if (title != other.title) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = children.hashCode()
        result = 31 * result + index.hashCode()
        // A null title contributes 0, so a collection without a title still hashes
        // deterministically.
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReaderPublicationNavigationCollectionData(children=$children, index=$index, title=$title, type=$type)"
    }

    fun writeTo(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("children")
        jsonGenerator.writeStartArray()
        for (item in children) {
            // Braces are opened and closed here around each child's serialize call, and parse
            // accepts only object entries, so both directions agree on one object per child.
            jsonGenerator.writeStartObject()
            item.serialize(jsonGenerator)
            jsonGenerator.writeEndObject()
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("index")
        jsonGenerator.writeNumber(index)

        val titleValue = title
        if (titleValue != null) {
            jsonGenerator.writeFieldName("title")
            jsonGenerator.writeString(titleValue)
        } else {
            // This writes "title": null rather than omitting the key, because parse rejects a
            // missing title key even though its value may be null.
            jsonGenerator.writeNullField("title")
        }

        jsonGenerator.writeFieldName("type")
        type.writeJson(jsonGenerator)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(jsonNode: ObjectNode): ReaderPublicationNavigationCollectionData {
            val children = arrayListOf<ReaderPublicationNavigationItemData>()
            val childrenNode = jsonNode.get("children") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationCollectionData: 'children'")
            for (item in childrenNode) {
                when (item) {
                    is ObjectNode -> {
                        children.add(ReaderPublicationNavigationItemData.fromJson(item))
                    }
                    else -> {
                        throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemData. Actual: $item")
                    }
                }
            }

            val indexNode = jsonNode.get("index") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationCollectionData: 'index'")
            // asInt yields 0 for a value it cannot convert, such as an object, so a malformed
            // index is not reported.
            val index = indexNode.asInt()

            val titleNode = jsonNode.get("title") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationCollectionData: 'title'")
            // isNull separates a JSON null from the text "null"; without it, asText would turn a
            // null title into that four-letter string.
            val title = if (titleNode.isNull) null else titleNode.asText()

            val typeNode = jsonNode.get("type") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationCollectionData: 'type'")
            val type = NavigationCollectionType.parse(typeNode)

            return ReaderPublicationNavigationCollectionData(
                children = children,
                index = index,
                title = title,
                type = type
            )
        }
    }
}
