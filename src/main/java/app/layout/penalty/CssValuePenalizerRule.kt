package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class CssValuePenalizerRule(
  private val numericCondition: CustomCssValuePenalizerNumericCondition?,
  private val penalty: Int,
  private val properties: List<CssValuePenalizerProperty>,
  private val values: List<String>?,
) {
  /**
   * Writes fields into an object the caller has already opened. Null optional fields are left out
   * entirely, not written as null.
   */
  fun writeJson(generator: g) {
    if (numericCondition != null) {
      generator.B0("numericValueCondition")
      // The nested condition writes only its fields, so this rule opens and closes its object.
      generator.a1()
      numericCondition.write(generator)
      generator.y0()
    }

    generator.B0("penalty")
    generator.G0(penalty)

    // Always written, even when empty, because properties is required when parsing.
    generator.B0("properties")
    generator.W0()
    properties.forEach { property ->
      property.writeJson(generator)
    }
    generator.x0()

    if (values != null) {
      generator.B0("values")
      generator.W0()
      values.forEach { value ->
        generator.e1(value)
      }
      generator.x0()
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
    fun fromNode(node: q_2): CssValuePenalizerRule {
      // A present numericValueCondition that is not an object fails the whole parse instead of
      // being ignored.
      val numericCondition = node.A("numericValueCondition")?.let { n ->
        if (n !is q_2)
          throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerNumericCondition. Actual: $n")
        CustomCssValuePenalizerNumericCondition.fromNode(n)
      }

      // A missing penalty or properties key throws an IOException; an absent values key stays
      // null, not an empty list.
      val penalty =
        (node.A("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'penalty'"))
          .r()

      val properties =
        (node.A("properties")
          ?: throw IOException("JsonParser: Property missing when parsing CustomCssValuePenalizerRule: 'properties'"))
          .map { n ->
            CssValuePenalizerProperty.fromNode(n)
          }

      // Absent values stays null, so equality tells an absent list apart from an empty one.
      val values = node.A("values")?.map { n -> n.w() }

      return CssValuePenalizerRule(numericCondition, penalty, properties, values)
    }
  }
}
