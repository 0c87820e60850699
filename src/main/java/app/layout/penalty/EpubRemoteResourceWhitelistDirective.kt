/*
 * Couples one content security directive with its list of source strings and writes or reads them
 * as JSON. Both properties are required when parsing.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class EpubRemoteResourceWhitelistDirective(
  val directive: ContentSecurityDirective,
  val sources: List<String>
) {
  /**
   * Writes into an object the caller has opened, as EpubRemoteResourceOptions.write does for each
   * list element. sources is emitted as a plain string array.
   */
  fun write(generator: JsonGenerator) {
    generator.writeFieldName("directive")
    directive.write(generator)
    generator.writeFieldName("sources")
    generator.writeStartArray()
    sources.forEach {
      generator.writeString(it)
    }
    generator.writeEndArray()
  }

  companion object EpubRemoteResourceWhitelistDirectiveParser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): EpubRemoteResourceWhitelistDirective {
      // Only an absent property raises the error here. A present value is passed to
      // ContentSecurityDirective.parse as is, and that parser decides what it accepts.
      val directive = node.get("directive")?.let { ContentSecurityDirective.parse(it) }
        ?: throw IOException(
          "JsonParser: Property missing when parsing EpubRemoteResourceWhitelistDirective: 'directive'")

      // Each array element is converted with asText(); an empty array gives an empty source list, which
      // is accepted.
      val sources = node.get("sources")?.map { it.asText() }
        ?: throw IOException(
          "JsonParser: Property missing when parsing EpubRemoteResourceWhitelistDirective: 'sources'")

      // A JSON null for sources has no elements and so passes as an empty list. A number such as
      // 443 in the array becomes the string "443".
      return EpubRemoteResourceWhitelistDirective(directive, sources)
    }
  }
}
