/*
 * Groups three lists of element penalty rules under 'fragmentation', 'orphans' and 'widows' and
 * converts them to and from JSON. fromNode treats each key as optional and substitutes an empty
 * list. writeJson always emits all three arrays, so an input missing a key is written back with an
 * empty array under that key. Each rule is wrapped in its own object here because
 * CustomElementPenalizerRule.writeJson writes only fields, and the caller owns the enclosing
 * object.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class CustomElementPenalizerOptions(
  private val fragmentation: List<CustomElementPenalizerRule> = emptyList(),
  private val orphans: List<CustomElementPenalizerRule> = emptyList(),
  private val widows: List<CustomElementPenalizerRule> = emptyList(),
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("fragmentation")
    generator.writeStartArray()
    // Output order is fixed as fragmentation, orphans, widows, whatever order the parsed input
    // used.
    fragmentation.forEach { rule ->
      generator.writeStartObject()
      rule.writeJson(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()

    generator.writeFieldName("orphans")
    generator.writeStartArray()
    orphans.forEach { rule ->
      generator.writeStartObject()
      rule.writeJson(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()

    generator.writeFieldName("widows")
    generator.writeStartArray()
    widows.forEach { rule ->
      generator.writeStartObject()
      rule.writeJson(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
  }

  /**
   * List equality is element-wise and order-sensitive, so the same rules in a different order
   * compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomElementPenalizerOptions) return false
    if (fragmentation != other.fragmentation) return false
    if (orphans != other.orphans) return false
    return widows == other.widows
  }

  override fun hashCode(): Int {
    var result = fragmentation.hashCode()
    result = 31 * result + orphans.hashCode()
    result = 31 * result + widows.hashCode()
    return result
  }

  override fun toString(): String =
    "CustomElementPenalizerOptions(fragmentation=$fragmentation, orphans=$orphans, widows=$widows)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): CustomElementPenalizerOptions {
      // Every element must be an object, and one bad element aborts the whole parse with
      // IOException rather than being dropped.
      val fragmentation = node.get("fragmentation")?.map { n ->
        if (n !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      val orphans = node.get("orphans")?.map { n ->
        if (n !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      val widows = node.get("widows")?.map { n ->
        if (n !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      return CustomElementPenalizerOptions(fragmentation = fragmentation, orphans = orphans, widows = widows)
    }
  }
}
