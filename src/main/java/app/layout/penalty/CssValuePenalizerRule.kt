/*
 * Holds one CSS-value penalty rule and converts it between a Jackson ObjectNode and a
 * JsonGenerator stream. fromNode requires 'penalty' and 'properties' and treats
 * 'numericValueCondition' and 'values' as optional, leaving them null when the key is absent.
 * writeJson emits the same field names. It writes only field/value pairs, so the caller must open
 * and close the enclosing object.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class CssValuePenalizerRule(
  private val numericCondition: CustomCssValuePenalizerNumericCondition?,
  private val penalty: Int,
  private val properties: List<CssValuePenalizerProperty>,
  private val values: List<String>?,
) {
  /**
   * Null optional fields are left out entirely rather than written as JSON null.
   */
  fun writeJson(generator: JsonGenerator) {
    if (numericCondition != null) {
      generator.writeFieldName("numericValueCondition")
      generator.writeStartObject()
      numericCondition.write(generator)
      generator.writeEndObject()
    }

    generator.writeFieldName("penalty")
    generator.writeNumber(penalty)

    generator.writeFieldName("properties")
    generator.writeStartArray()
    properties.forEach { property ->
      property.writeJson(generator)
    }
    generator.writeEndArray()

    if (values != null) {
      generator.writeFieldName("values")
      generator.writeStartArray()
      values.forEach { value ->
        generator.writeString(value)
      }
      generator.writeEndArray()
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CssValuePenalizerRule) return false
    if (numericCondition != other.numericCondition) return false
    if (penalty != other.penalty) return false
    if (properties != other.properties) return false
    return values == other.values
  }

  override fun hashCode(): Int {
    var result = numericCondition?.hashCode() ?: 0
    result = 31 * result + penalty.hashCode()
    result = 31 * result + properties.hashCode()
    result = 31 * result + (values?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CustomCssValuePenalizerRule(numericValueCondition=$numericCondition, penalty=$penalty, properties=$properties, values=$values)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): CssValuePenalizerRule {
      // A present but non-object value fails with IOException rather than being skipped.
      val numericCondition = node.get("numericValueCondition")?.let { n ->
        if (n !is ObjectNode)
          throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerNumericCondition. Actual: $n")
        CustomCssValuePenalizerNumericCondition.fromNode(n)
      }

      // asInt coerces rather than validates, so a text value such as "abc" yields 0 instead of an
      // error.
      val penalty =
        (node.get("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'penalty'"))
          .asInt()

      // map iterates the node's elements, so a non-array value such as a number gives an empty
      // list rather than failing.
      val properties =
        (node.get("properties")
          ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'properties'"))
          .map { n ->
            CssValuePenalizerProperty.fromNode(n)
          }

      // Elements are read with asText, so a number 5 becomes "5".
      val values = node.get("values")?.map { n -> n.asText() }

      return CssValuePenalizerRule(numericCondition, penalty, properties, values)
    }
  }
}
