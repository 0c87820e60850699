/*
 * Holds one entry of a navigation tree, with its nested child entries, and converts it to and from
 * JSON. serialize writes the fields into an object the caller has already opened and recurses into
 * each child. fromJson reads an object node and also recurses for children, so one call on the
 * root builds or writes the whole tree. Every property must be present in the input. locator and
 * parentId may be JSON null but not absent, and serialize writes them as explicit nulls so that
 * fromJson can read its output.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * ReaderPublicationNavigationItemData
 */

data class ReaderPublicationNavigationItemData(

    val children: kotlin.collections.List<ReaderPublicationNavigationItemData>,

    val id: kotlin.Int,

    val isTargetingReaderDocumentInSpine: kotlin.Boolean,

    val locator: SimpleLocatorData?,

    val parentId: kotlin.Int?,

    val textContent: kotlin.String

) {
    /**
     * Writes only the fields, not the enclosing braces. The caller must call writeStartObject
     * before and writeEndObject after, as the children loop does for each child.
     */
    @Suppress("UNUSED_PARAMETER")
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("children")
        generator.writeStartArray()
        this.children.forEach { it ->
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("id")
        generator.writeNumber(this.id)

        generator.writeFieldName("isTargetingReaderDocumentInSpine")
        generator.writeBoolean(this.isTargetingReaderDocumentInSpine)

        // A null locator is written as "locator": null rather than left out, because fromJson
        // throws when the key is missing.
        this.locator?.let {
            generator.writeFieldName("locator")
            generator.writeStartObject()
            this.locator.write(generator)
            generator.writeEndObject()
        } ?: run {
            generator.writeNullField("locator")
        }

        this.parentId?.let {
            generator.writeFieldName("parentId")
            generator.writeNumber(this.parentId)
        } ?: run {
            generator.writeNullField("parentId")
        }

        generator.writeFieldName("textContent")
        generator.writeString(this.textContent)

    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: ObjectNode): ReaderPublicationNavigationItemData {
            // Children are parsed first and depth-first, so an error in any descendant aborts the
            // whole parse before this node's own fields are checked. An empty array yields an
            // empty list.
            val jsonNodeChildren = node.get("children") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'children'")
            val children: kotlin.collections.MutableList<ReaderPublicationNavigationItemData> = mutableListOf()
            jsonNodeChildren.forEach { it ->
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationItemData. Actual: $it")
                }
                val item = fromJson(it)
                children.add(item)
            }

            val jsonNodeId = node.get("id") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'id'")
            // intValue() gives 0 for a non-numeric node instead of failing, so a string id such as
            // "7" becomes 0.
            val id: kotlin.Int = jsonNodeId.intValue()

            val jsonNodeIsTargetingReaderDocumentInSpine = node.get("isTargetingReaderDocumentInSpine") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'isTargetingReaderDocumentInSpine'")
            val isTargetingReaderDocumentInSpine: kotlin.Boolean = jsonNodeIsTargetingReaderDocumentInSpine.booleanValue()

            val jsonNodeLocator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'locator'")
            // Only an explicit JSON null maps to null; any other non-object value is rejected.
            val locator: SimpleLocatorData? = if (jsonNodeLocator.isNull) null
            else {
                if (jsonNodeLocator !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $jsonNodeLocator")
                }
                SimpleLocatorData.parse(jsonNodeLocator)
            }

            val jsonNodeParentId = node.get("parentId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'parentId'")
            val parentId: kotlin.Int? = if (jsonNodeParentId.isNull) null
            else jsonNodeParentId.intValue()

            val jsonNodeTextContent = node.get("textContent") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemData: 'textContent'")
            val textContent: kotlin.String = jsonNodeTextContent.textValue()

            return ReaderPublicationNavigationItemData(
                children,
                id,
                isTargetingReaderDocumentInSpine,
                locator,
                parentId,
                textContent
            )
        }

    }

}
