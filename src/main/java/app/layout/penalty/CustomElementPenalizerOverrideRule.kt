package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class CustomElementPenalizerOverrideRule(
  private val penalty: Int,
  private val selector: String,
) {
  // Always written out as the same fixed context.
  private val context: String = "descendant"

  fun writeJson(generator: g) {
    generator.B0("context")
    generator.e1(context)

    generator.B0("penalty")
    generator.G0(penalty)

    generator.B0("selector")
    generator.e1(selector)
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
    fun fromNode(node: q_2): CustomElementPenalizerOverrideRule {
      // Both fields are required and a missing one throws an IOException. The context key in the
      // input is ignored.
      val penalty =
        (node.A("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'penalty'"))
          .r()
      val selector =
        (node.A("selector")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerOverrideRule: 'selector'"))
          .w()

      return CustomElementPenalizerOverrideRule(
        penalty = penalty,
        selector = selector,
      )
    }
  }
}
