/*
 * Maps each CSP fetch directive to its wire string and back: write emits the constant's value as a
 * JSON string, and parse looks the node's text up in a map filled once from every constant, so
 * parse(write(x)) returns x for each constant.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Content Security Policy fetch directives; the serialized value is the directive name.
 */
enum class ContentSecurityDirective(val value: String) {
  CHILD_SRC(value = "child-src"),
  CONNECT_SRC(value = "connect-src"),
  DEFAULT_SRC(value = "default-src"),
  FONT_SRC(value = "font-src"),
  FRAME_SRC(value = "frame-src"),
  IMG_SRC(value = "img-src"),
  MANIFEST_SRC(value = "manifest-src"),
  MEDIA_SRC(value = "media-src"),
  OBJECT_SRC(value = "object-src"),
  SCRIPT_SRC(value = "script-src"),
  STYLE_SRC(value = "style-src"),
  WORKER_SRC(value = "worker-src");

  fun write(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object ContentSecurityDirectiveParser {
    // Lookup from serialized value to constant, built on first use
    private val directiveMap by lazy {
      hashMapOf<String, ContentSecurityDirective>().apply {
        ContentSecurityDirective.values().forEach {
          put(it.value, it)
        }
      }
    }

    @Throws(IOException::class)
    fun parse(node: JsonNode): ContentSecurityDirective {
      // Matching is exact and case-sensitive, so "img-src" yields IMG_SRC while "IMG-SRC" or an
      // unknown name throws IOException quoting the node as JSON.
      return directiveMap[node.asText()] ?: throw IOException(
        "JsonParser: Unexpected enum value for ContentSecurityDirective: '$node'")
    }
  }
}
