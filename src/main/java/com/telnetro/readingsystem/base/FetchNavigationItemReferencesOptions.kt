package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class FetchNavigationItemReferencesOptions(

    /**
     * {@linkcode NavigationCollectionType}s used to narrow down which navigation items to use as starting point when searching for representations.
     */
    val collectionTypes: List<NavigationCollectionType>? = null,

    /**
     * By default (i.e. `greedy` == false), if a navigation item within the set represented by `collectionTypes` is found to contain `targetPosition`, the search stops and only those navigation items representing `targetPosition` will be returned. Set `greedy` to true to in that case instead fetch every item representing a superset of `targetPosition`.
     */
    val greedy: Boolean = false,

    ) {
    companion object {
        fun fromJsonNode(node: ObjectNode): FetchNavigationItemReferencesOptions {
            // Iterates the node's elements. A non-array node such as an object is iterated over
            // its values, and a scalar gives an empty list.
            val collectionTypes = node["collectionTypes"]?.let {
                it.map {
                    NavigationCollectionType.parse(it)
                }
            }
            val greedy = node["greedy"]?.let {
                it.booleanValue()
            } ?: false
            return FetchNavigationItemReferencesOptions(collectionTypes = collectionTypes, greedy = greedy)
        }
    }

    /**
     * collectionTypes is omitted when null, which keeps null distinct from an empty array on a
     * round trip. greedy is always written.
     */
    fun writeJson(generator: JsonGenerator) {
        if (this.collectionTypes != null) {
            generator.writeFieldName("collectionTypes")
            generator.writeStartArray()
            this.collectionTypes.forEach {
                it.writeJson(generator)
            }
            generator.writeEndArray()
        }
        generator.writeFieldName("greedy")
        generator.writeBoolean(this.greedy)
    }
}
