package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class CustomElementPenalizerOptions(
  private val fragmentation: List<CustomElementPenalizerRule> = emptyList(),
  private val orphans: List<CustomElementPenalizerRule> = emptyList(),
  private val widows: List<CustomElementPenalizerRule> = emptyList(),
) {
  /**
   * All three arrays are always written, even when empty. Each rule is wrapped in its own object
   * because the rule writes only its fields.
   */
  fun writeJson(generator: g) {
    generator.B0("fragmentation")
    generator.W0()
    fragmentation.forEach { rule ->
      generator.a1()
      rule.writeJson(generator)
      generator.y0()
    }
    generator.x0()

    generator.B0("orphans")
    generator.W0()
    orphans.forEach { rule ->
      generator.a1()
      rule.writeJson(generator)
      generator.y0()
    }
    generator.x0()

    generator.B0("widows")
    generator.W0()
    widows.forEach { rule ->
      generator.a1()
      rule.writeJson(generator)
      generator.y0()
    }
    generator.x0()
  }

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
    fun fromNode(node: q_2): CustomElementPenalizerOptions {
      // A missing list becomes empty, so parsed and default-constructed options compare equal. Any
      // element that is not an object throws an IOException.
      val fragmentation = node.A("fragmentation")?.map { n ->
        if (n !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      val orphans = node.A("orphans")?.map { n ->
        if (n !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      val widows = node.A("widows")?.map { n ->
        if (n !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $n")
        CustomElementPenalizerRule.fromNode(n)
      } ?: emptyList()

      // Named arguments keep the three same-typed lists from being swapped by mistake.
      return CustomElementPenalizerOptions(fragmentation = fragmentation, orphans = orphans, widows = widows)
    }
  }
}
