package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Penalizer rules that match CSS property values. The rules array is always written, even when
 * empty; a missing one parses as empty.
 */
data class CustomCssValuePenalizerOptions(
  val rules: List<CssValuePenalizerRule> = emptyList(),
) {
  /**
   * Each rule is wrapped in its own object because the rule writes only its fields.
   */
  fun write(generator: JsonGenerator) {
    // The caller must have an object open, since this starts with a field name.
    generator.writeFieldName("rules")
    generator.writeStartArray()
    rules.forEach { rule ->
      generator.writeStartObject()
      rule.writeJson(generator)
      generator.writeEndObject()
    }
    // Closes the array even when no rule was written, giving "rules": [] for an empty list.
    generator.writeEndArray()
  }

  companion object CustomCssValuePenalizerOptionsParser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): CustomCssValuePenalizerOptions {
      // Any element that is not an object throws an IOException.
      val rules = node.get("rules")?.map { n ->
        if (n !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerRule. Actual: $n")
        // A JSON null element is not an ObjectNode either, so it throws like any other non-object.
        CssValuePenalizerRule.fromNode(n)
      } ?: emptyList()

      return CustomCssValuePenalizerOptions(rules = rules)
    }
  }
}
