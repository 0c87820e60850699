package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2

/**
 * Numeric condition of a CSS value penalizer rule. It carries no fields of its own: write writes
 * nothing into the object the caller opened, fromNode accepts any object, and all instances are
 * equal.
 */
class CustomCssValuePenalizerNumericCondition {
  fun write(generator: g) {
  }

  override fun equals(other: Any?): Boolean = other is CustomCssValuePenalizerNumericCondition

  override fun hashCode(): Int = javaClass.hashCode()

  override fun toString(): String = "CustomCssValuePenalizerNumericCondition()"

  companion object {
    @Throws(IOException::class)
    fun fromNode(node: q_2): CustomCssValuePenalizerNumericCondition = CustomCssValuePenalizerNumericCondition()
  }
}
