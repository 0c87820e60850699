package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Numeric condition of a CSS value penalizer rule. It carries no fields of its own: write writes
 * nothing into the object the caller opened, fromNode accepts any object, and all instances are
 * equal.
 */
class CustomCssValuePenalizerNumericCondition {
  fun write(generator: JsonGenerator) {
  }

  override fun equals(other: Any?): Boolean = other is CustomCssValuePenalizerNumericCondition

  /**
   * All instances are equal, so every instance returns the same hash to keep equals and hashCode
   * consistent.
   */
  override fun hashCode(): Int = javaClass.hashCode()

  override fun toString(): String = "CustomCssValuePenalizerNumericCondition()"

  companion object {
    /**
     * The node is never read, so any fields in it are ignored.
     */
    @Throws(IOException::class)
    fun fromNode(node: ObjectNode): CustomCssValuePenalizerNumericCondition = CustomCssValuePenalizerNumericCondition()
  }
}
