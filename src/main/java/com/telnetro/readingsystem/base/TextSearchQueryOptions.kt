/*
 * Holds text search query settings and converts them to and from Jackson JSON. writeTo always
 * writes all three fields. parse treats each field as optional and fills a missing one with the
 * same default the constructor uses, so parsing {} yields the same values as
 * TextSearchQueryOptions().
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class TextSearchQueryOptions(
  public val ignoreCase: Boolean = true,
  public val searchResultOptions: TextSearchResultOptions = TextSearchResultOptions(),
  public val whitespaceMode: TextSearchQueryWhitespaceMode = TextSearchQueryWhitespaceMode.COLLAPSE) {

  /**
   * Writes fields only; the caller must have opened the enclosing object.
   */
  public fun writeTo(generator: JsonGenerator): Unit {
    generator.writeFieldName("ignoreCase")
    generator.writeBoolean(ignoreCase)
    generator.writeFieldName("searchResultOptions")
    generator.writeStartObject()
    searchResultOptions.writeJson(generator)
    generator.writeEndObject()
    generator.writeFieldName("whitespaceMode")
    whitespaceMode.writeValue(generator)
  }

  public companion object Parser {
        @JvmStatic
    public fun parse(node: ObjectNode): TextSearchQueryOptions {
      var ignoreCase: Boolean
      val ignoreCaseNode = node.get("ignoreCase")
      if (ignoreCaseNode == null) {
        ignoreCase = true
      } else {
        // A non-boolean value is coerced by Jackson's asBoolean rather than rejected.
        ignoreCase = ignoreCaseNode.asBoolean()
      }
      var searchResultOptions: TextSearchResultOptions?
      val searchResultOptionsNode = node.get("searchResultOptions")
      if (searchResultOptionsNode == null) {
        searchResultOptions = TextSearchResultOptions()
      } else {
          // A present value must be an object; JSON null is not treated as missing and throws.
          if (searchResultOptionsNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing TextSearchResultOptions. Actual: "
              + searchResultOptionsNode)
        }
      
        searchResultOptions = TextSearchResultOptions.fromJson(searchResultOptionsNode)
      }
      var whitespaceMode: TextSearchQueryWhitespaceMode?
      val whitespaceModeNode = node.get("whitespaceMode")
      if (whitespaceModeNode == null) {
        whitespaceMode = TextSearchQueryWhitespaceMode.COLLAPSE
      } else {
        whitespaceMode = TextSearchQueryWhitespaceMode.parse(whitespaceModeNode)
      }
      return TextSearchQueryOptions(ignoreCase, searchResultOptions, whitespaceMode)
    }
  }
}
