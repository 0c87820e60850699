/*
 * Maps each page progression timeline kind to the string used in JSON. writeJson emits that
 * string, and parse looks it up in a table built from values() on first use.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

enum class PageProgressionTimelineType(val value: String) {
  FIXED_PAGES("FIXED_PAGES"),
  ESTIMATED_PAGES("ESTIMATED_PAGES"),
  RENDERED_PAGES("RENDERED_PAGES");
  fun writeJson(generator: JsonGenerator) {
    generator.writeString(this.value)
  }


  companion object {
    private val lazyValueMap = lazy {
      val map = HashMap<String, PageProgressionTimelineType>()
      for (item in values()) {
        map[item.value] = item
      }
      map
    }

    private fun lookupTable() = lazyValueMap.value

    @Throws(IOException::class)
    fun parse(node: JsonNode): PageProgressionTimelineType {
      // Matching is exact and case-sensitive: "FIXED_PAGES" parses, while "fixed_pages" throws an
      // IOException.
      return lookupTable()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for PageProgressionTimelineType: '$node'")
    }
  }
}
