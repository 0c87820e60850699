/*
 * Describes one element penalty rule made of a selector, a penalty, optional nested override rules
 * and an optional skipIfFragmented flag. fromNode requires 'penalty' and 'selector' and leaves the
 * optional keys null when absent. writeJson omits null fields instead of writing JSON null. This
 * class wraps each override in its own object, because CustomElementPenalizerOverrideRule writes
 * only fields. Instances are the elements of CustomElementPenalizerOptions' three lists.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class CustomElementPenalizerRule(
  private val overrides: List<CustomElementPenalizerOverrideRule>?,
  private val penalty: Int,
  private val selector: String,
  private val skipIfFragmented: Boolean?,
) {
  fun writeJson(generator: JsonGenerator) {
    if (overrides != null) {
      generator.writeFieldName("overrides")
      generator.writeStartArray()
      // An empty overrides list still writes an empty array, so null and empty stay
      // distinguishable in the output.
      overrides.forEach { overrideRule ->
        generator.writeStartObject()
        overrideRule.writeJson(generator)
        generator.writeEndObject()
      }
      generator.writeEndArray()
    }

    generator.writeFieldName("penalty")
    generator.writeNumber(penalty)

    generator.writeFieldName("selector")
    generator.writeString(selector)

    if (skipIfFragmented != null) {
      generator.writeFieldName("skipIfFragmented")
      generator.writeBoolean(skipIfFragmented)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomElementPenalizerRule) return false
    if (overrides != other.overrides) return false
    if (penalty != other.penalty) return false
    if (selector != other.selector) return false
    return skipIfFragmented == other.skipIfFragmented
  }

  override fun hashCode(): Int {
    var result = overrides?.hashCode() ?: 0
    result = 31 * result + penalty.hashCode()
    result = 31 * result + selector.hashCode()
    result = 31 * result + (skipIfFragmented?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CustomElementPenalizerRule(overrides=$overrides, penalty=$penalty, selector=$selector, skipIfFragmented=$skipIfFragmented)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): CustomElementPenalizerRule {
      val overrides = node.get("overrides")?.map { n ->
        if (n !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerOverrideRule. Actual: $n")
        CustomElementPenalizerOverrideRule.fromNode(n)
      }
      // The check is on the key, not the value, because asInt never returns null. A present
      // non-numeric penalty therefore parses as 0 instead of throwing.
      val penalty = node.get("penalty")?.asInt()
        ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'penalty'")
      val selector =
        (node.get("selector")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'selector'"))
          .asText()
      // A present value is coerced by asBoolean, so text "true" gives true while text "yes" gives
      // false.
      val skipIfFragmented = node.get("skipIfFragmented")?.asBoolean()

      return CustomElementPenalizerRule(
        overrides = overrides,
        penalty = penalty,
        selector = selector,
        skipIfFragmented = skipIfFragmented,
      )
    }
  }
}
