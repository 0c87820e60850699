/*
 * Names the five renderer kinds and maps each to the string written as a renderer's "type" tag.
 */
package app.reader.notification

import com.fasterxml.jackson.core.JsonGenerator
import java.util.HashMap

enum class RendererType(val value: String) {
  FLIP_BOOK("FLIP_BOOK"),
  SINGLE_DOCUMENT_SCROLL("SINGLE_DOCUMENT_SCROLL"),
  SINGLE_PAGE_SWIPE("SINGLE_PAGE_SWIPE"),
  SPREAD_SWIPE("SPREAD_SWIPE"),
  STACK("STACK"),
  ;

  companion object RendererTypeCompanion {
    // Types keyed by their serialized value
    private val valueMap: HashMap<String, RendererType> by lazy {
      HashMap<String, RendererType>().apply {
        RendererType.values().forEach { this[it.value] = it }
      }
    }
  }

  fun writeTo(generator: JsonGenerator) {
    // Writes a bare string value, so the field name must already have been written, as
    // Renderer.writeTo does.
    generator.writeString(value)
  }
}
