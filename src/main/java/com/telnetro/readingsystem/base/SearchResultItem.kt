/*
 * Describes one search hit, with its locator, spine document index and the matchingText,
 * textBefore and textAfter strings, and converts it to and from JSON. writeJson writes all five
 * fields into an object opened by the caller, and parse requires every key.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class SearchResultItem(
  val locator: SimpleLocatorData,
  val matchingText: String,
  val readerDocumentIndexInSpine: Int,
  val textAfter: String,
  val textBefore: String
) {
  /**
   * No field here is nullable, so unlike the event target types, nothing is ever written as a JSON
   * null.
   */
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("locator")
    generator.writeStartObject()
    this.locator.write(generator)
    generator.writeEndObject()
    generator.writeFieldName("matchingText")
    generator.writeString(this.matchingText)
    generator.writeFieldName("readerDocumentIndexInSpine")
    generator.writeNumber(this.readerDocumentIndexInSpine)
    generator.writeFieldName("textAfter")
    generator.writeString(this.textAfter)
    generator.writeFieldName("textBefore")
    generator.writeString(this.textBefore)
  }


  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): SearchResultItem {
      val locator = (node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'locator'")).let { locatorNode ->
      	if (locatorNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode);
      	}
      	SimpleLocatorData.parse(locatorNode)
      }
      // asText does not reject other node types: an explicit JSON null becomes the string "null",
      // and a number becomes its decimal text. textAfter and textBefore behave the same way.
      val matchingText = (node.get("matchingText") ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'matchingText'")).asText()
      // A null or non-numeric index becomes 0 through asInt instead of failing.
      val readerDocumentIndexInSpine = (node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'readerDocumentIndexInSpine'")).asInt()
      val textAfter = (node.get("textAfter") ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'textAfter'")).asText()
      val textBefore = (node.get("textBefore") ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'textBefore'")).asText()
      return SearchResultItem(locator, matchingText, readerDocumentIndexInSpine, textAfter, textBefore)
    }
  }
}
