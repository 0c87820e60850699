package app.reader.flipbook

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the stack renderer; the default here matches the one the parser falls back to when
 * the key is absent.
 */
data class StackRendererOptions(
  val ignoreAspectRatio: Boolean = false,
) {

  // Writes the fields into the object the generator is currently in.
  fun writeOptions(generator: JsonGenerator) {
    // No writeStartObject here, so the caller must already have opened the enclosing object.
    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)
  }

  /**
   * Factory holds no state, so this one shared instance serves every parse call.
   */
  companion object {
    val factory = Factory()
  }

  class Factory {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): StackRendererOptions {
      // An absent key falls back to false, the same as the constructor default.
      val ignoreAspectRatio: Boolean = node.get("ignoreAspectRatio")?.asBoolean() ?: false

      return StackRendererOptions(ignoreAspectRatio)
    }
  }
}
