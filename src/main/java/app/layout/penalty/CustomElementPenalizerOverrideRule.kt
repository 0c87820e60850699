/*
 * Holds one override entry, a penalty paired with a selector, as used in
 * CustomElementPenalizerRule's 'overrides' array. fromNode requires both keys. writeJson writes
 * them plus a constant context field, and the caller supplies the surrounding object.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class CustomElementPenalizerOverrideRule(
  private val penalty: Int,
  private val selector: String,
) {
  // Always written out as the same fixed context.
  private val context: String = "descendant"

  /**
   * context is written here but is not read by fromNode, and it is not part of equals, hashCode or
   * toString, so rules differ only by penalty and selector.
   */
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("context")
    generator.writeString(context)

    generator.writeFieldName("penalty")
    generator.writeNumber(penalty)

    generator.writeFieldName("selector")
    generator.writeString(selector)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomElementPenalizerOverrideRule) return false
    if (penalty != other.penalty) return false
    return selector == other.selector
  }

  override fun hashCode(): Int {
    var result = penalty.hashCode()
    result = 31 * result + selector.hashCode()
    return result
  }

  override fun toString(): String =
    "CustomElementPenalizerOverrideRule(penalty=$penalty, selector=$selector)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): CustomElementPenalizerOverrideRule {
      val penalty =
        (node.get("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'penalty'"))
          .asInt()
      // asText returns the textual form of a non-text node, so a selector given as 12 is read as
      // "12".
      val selector =
        (node.get("selector")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'selector'"))
          .asText()

      return CustomElementPenalizerOverrideRule(
        penalty = penalty,
        selector = selector,
      )
    }
  }
}
