/*
 * Wraps the list of navigation collections of a publication for JSON. writeJson writes the list as
 * an array of objects, each filled by the collection's writeTo. parse maps each element back
 * through ReaderPublicationNavigationCollectionData.parse.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class ReaderPublicationNavigationData(
  val navigationCollections: List<ReaderPublicationNavigationCollectionData>
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("navigationCollections")
    generator.writeStartArray()
    for (collection in this.navigationCollections) {
      generator.writeStartObject()
      collection.writeTo(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
  }


  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): ReaderPublicationNavigationData {
      // Only a missing key throws. Because map iterates the JsonNode, a null or scalar value
      // yields an empty list, and an object value is iterated over its field values.
      val navigationCollections = (node.get("navigationCollections") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationData: 'navigationCollections'")).map { collectionNode ->
      	if (collectionNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing ReaderPublicationNavigationCollectionData. Actual: " + collectionNode);
      	}
      	ReaderPublicationNavigationCollectionData.parse(collectionNode)
      }
      return ReaderPublicationNavigationData(navigationCollections)
    }
  }
}
