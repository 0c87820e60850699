/*
 * Holds display options for one scrolling document and converts them to and from Jackson JSON.
 * writeTo streams the fields into an object the caller has already opened, and Parser.parse
 * rebuilds an instance from an ObjectNode, so the output of one can be fed to the other. A missing
 * key falls back to the same default as the constructor, so the two sets of defaults must be kept
 * in step.
 */
package app.reader.flipbook

import app.document.model.Length
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SingleDocumentScrollRendererOptions(
  val maxWidth: Length? = null,
  val readingAreaOffsetBottom: Length? = null,
  val readingAreaOffsetTop: Length? = null,
  val ignoreAspectRatio: Boolean = false,
  val pageBackgroundColor: String = "#ffffff",
) {

  // Writes the fields into the object the generator is currently in; absent lengths are left out.
  fun writeTo(generator: JsonGenerator) {
    // Each present length goes into its own nested object: the field name, then an opening brace,
    // then Length.writeTo fills it, then a closing brace. A null length writes no key, so parse
    // reads it back as null.
    if (this.maxWidth != null) {
      generator.writeFieldName("maxWidth")
      generator.writeStartObject()
      this.maxWidth.writeTo(generator)
      generator.writeEndObject()
    }

    if (this.readingAreaOffsetBottom != null) {
      generator.writeFieldName("readingAreaOffsetBottom")
      generator.writeStartObject()
      this.readingAreaOffsetBottom.writeTo(generator)
      generator.writeEndObject()
    }

    if (this.readingAreaOffsetTop != null) {
      generator.writeFieldName("readingAreaOffsetTop")
      generator.writeStartObject()
      this.readingAreaOffsetTop.writeTo(generator)
      generator.writeEndObject()
    }

    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)

    generator.writeFieldName("pageBackgroundColor")
    generator.writeString(this.pageBackgroundColor)
  }

  companion object Parser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): SingleDocumentScrollRendererOptions {
      // A present key must hold a JSON object, or parsing stops with IOException. This includes an
      // explicit JSON null, because get returns a null node rather than Kotlin null. Only a
      // missing key gives null.
      val maxWidth: Length? = node.get("maxWidth")?.let { n ->
        if (n is ObjectNode) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val readingAreaOffsetBottom: Length? = node.get("readingAreaOffsetBottom")?.let { n ->
        if (n is ObjectNode) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val readingAreaOffsetTop: Length? = node.get("readingAreaOffsetTop")?.let { n ->
        if (n is ObjectNode) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val ignoreAspectRatio: Boolean = node.get("ignoreAspectRatio")?.asBoolean() ?: false

      // Only a missing key gives the white default. Any present value, even a number, is turned
      // into text by asText.
      val pageBackgroundColor: String = node.get("pageBackgroundColor").let { n ->
        if (n == null) "#ffffff" else n.asText()
      }

      return SingleDocumentScrollRendererOptions(maxWidth,
        readingAreaOffsetBottom,
        readingAreaOffsetTop,
        ignoreAspectRatio,
        pageBackgroundColor)
    }
  }
}
