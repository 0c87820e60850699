package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class FloatingOrphanPenalizerOptions(
  private val penalty: Int,
) {
  /**
   * The caller must open the enclosing object; only the penalty field is written.
   */
  fun writeJson(generator: g) {
    generator.B0("penalty")
    generator.G0(penalty)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FloatingOrphanPenalizerOptions) return false
    return penalty == other.penalty
  }

  override fun hashCode(): Int {
    var result = penalty.hashCode()
    return result
  }

  override fun toString(): String = "FloatingOrphanPenalizerOptions(penalty=$penalty)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: q_2): FloatingOrphanPenalizerOptions {
      // penalty has no default, so a node without it fails with an IOException.
      val penalty =
        (node.A("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing FloatingOrphanPenalizerOptions: 'penalty'"))
          .r()

      return FloatingOrphanPenalizerOptions(penalty)
    }
  }
}
