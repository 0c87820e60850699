package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Text node split options. It carries no fields of its own: write writes nothing into the object
 * the caller opened, parse accepts any object, and all instances are equal.
 */
class TextNodeSplitOptions {
  fun write(generator: JsonGenerator) {
  }

  /**
   * Equality is by type alone, matching the single hash that hashCode returns.
   */
  override fun equals(other: Any?): Boolean = other is TextNodeSplitOptions

  override fun hashCode(): Int = javaClass.hashCode()

  override fun toString(): String = "EpubTextNodeSplitOptions()"

  companion object TextNodeSplitOptionsParser {
    /**
     * The node is never read, so any fields in it are ignored.
     */
    @Throws(IOException::class)
    fun parse(node: ObjectNode): TextNodeSplitOptions = TextNodeSplitOptions()
  }
}
