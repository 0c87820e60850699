/*
 * Pairs one FragmentableElementProperty with a list of string values and converts the pair to and
 * from the JSON fields 'property' and 'values'. fromNode requires both keys. writeJson emits them
 * in that order and leaves the surrounding object to the caller.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class FragmentableElementsOptionStyleRule(
  private val property: FragmentableElementProperty,
  private val values: List<String>,
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("property")
    property.writeJson(generator)

    generator.writeFieldName("values")
    generator.writeStartArray()
    values.forEach { value ->
      generator.writeString(value)
    }
    generator.writeEndArray()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FragmentableElementsOptionStyleRule) return false
    if (property != other.property) return false
    return values == other.values
  }

  override fun hashCode(): Int {
    var result = property.hashCode()
    result = 31 * result + values.hashCode()
    return result
  }

  override fun toString(): String =
    "FragmentableElementsOptionStyleRule(property=$property, values=$values)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): FragmentableElementsOptionStyleRule {
      // The missing-key check runs before FragmentableElementProperty.fromNode, so that parser
      // only receives present nodes.
      val property =
        FragmentableElementProperty.fromNode(
          node.get("property")
            ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'property'")
        )
      val values =
        (node.get("values")
          ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'values'"))
          .map { n -> n.asText() }

      return FragmentableElementsOptionStyleRule(property = property, values = values)
    }
  }
}
