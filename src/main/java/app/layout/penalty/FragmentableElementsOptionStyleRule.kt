package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class FragmentableElementsOptionStyleRule(
  private val property: FragmentableElementProperty,
  private val values: List<String>,
) {
  /**
   * The caller opens the enclosing object. The property value is written by the property type
   * itself.
   */
  fun writeJson(generator: g) {
    generator.B0("property")
    property.writeJson(generator)

    generator.B0("values")
    generator.W0()
    values.forEach { value ->
      generator.e1(value)
    }
    generator.x0()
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
    fun fromNode(node: q_2): FragmentableElementsOptionStyleRule {
      // Both property and values are required; a missing key throws an IOException, so values is
      // never null here.
      val property =
        FragmentableElementProperty.fromNode(
          node.A("property")
            ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'property'")
        )
      val values =
        (node.A("values")
          ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptionStyleRule: 'values'"))
          .map { n -> n.w() }

      return FragmentableElementsOptionStyleRule(property = property, values = values)
    }
  }
}
