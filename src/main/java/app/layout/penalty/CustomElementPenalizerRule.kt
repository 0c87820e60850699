package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class CustomElementPenalizerRule(
  private val overrides: List<CustomElementPenalizerOverrideRule>?,
  private val penalty: Int,
  private val selector: String,
  private val skipIfFragmented: Boolean?,
) {
  /**
   * overrides and skipIfFragmented are left out of the output when null, so a parse-then-write
   * round trip keeps them absent.
   */
  fun writeJson(generator: g) {
    if (overrides != null) {
      generator.B0("overrides")
      generator.W0()
      overrides.forEach { overrideRule ->
        generator.a1()
        overrideRule.writeJson(generator)
        generator.y0()
      }
      generator.x0()
    }

    generator.B0("penalty")
    generator.G0(penalty)

    generator.B0("selector")
    generator.e1(selector)

    // An explicit false is written; only null is left out.
    if (skipIfFragmented != null) {
      generator.B0("skipIfFragmented")
      generator.v0(skipIfFragmented)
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
    fun fromNode(node: q_2): CustomElementPenalizerRule {
      // Override entries must be objects, or an IOException is thrown. A missing list stays null,
      // not empty.
      val overrides = node.A("overrides")?.map { n ->
        if (n !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerOverrideRule. Actual: $n")
        CustomElementPenalizerOverrideRule.fromNode(n)
      }
      val penalty = node.A("penalty")?.r()
        ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'penalty'")
      val selector =
        (node.A("selector")
          ?: throw IOException("JsonParser: Property missing when parsing CustomElementPenalizerRule: 'selector'"))
          .w()
      // Absent means null, which equals compares as different from an explicit false.
      val skipIfFragmented = node.A("skipIfFragmented")?.j()

      return CustomElementPenalizerRule(
        overrides = overrides,
        penalty = penalty,
        selector = selector,
        skipIfFragmented = skipIfFragmented,
      )
    }
  }
}
