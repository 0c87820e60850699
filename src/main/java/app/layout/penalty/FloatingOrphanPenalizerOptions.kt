/*
 * Wraps a single required penalty and converts it to and from a JSON 'penalty' field. The caller
 * writes the surrounding object.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class FloatingOrphanPenalizerOptions(
  private val penalty: Int,
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("penalty")
    generator.writeNumber(penalty)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FloatingOrphanPenalizerOptions) return false
    return penalty == other.penalty
  }

  /**
   * Equality and hash depend on penalty alone.
   */
  override fun hashCode(): Int {
    var result = penalty.hashCode()
    return result
  }

  override fun toString(): String = "FloatingOrphanPenalizerOptions(penalty=$penalty)"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): FloatingOrphanPenalizerOptions {
      // Only a missing key throws. A present value is coerced by asInt, so 2.9 reads as 2.
      val penalty =
        (node.get("penalty")
          ?: throw IOException("JsonParser: Property missing when parsing FloatingOrphanPenalizerOptions: 'penalty'"))
          .asInt()

      return FloatingOrphanPenalizerOptions(penalty)
    }
  }
}
