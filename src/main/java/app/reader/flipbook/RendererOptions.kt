package app.reader.flipbook

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options for the stack renderer; the default here matches the one the parser falls back to when
 * the key is absent.
 */
data class RendererOptions(
  val ignoreAspectRatio: Boolean = false,
) {

  // Writes the fields into the object the generator is currently in.
  fun writeOptions(generator: g) {
    generator.B0("ignoreAspectRatio")
    generator.v0(this.ignoreAspectRatio)
  }

  companion object {
    val factory = Factory()
  }

  class Factory {
    @Throws(IOException::class)
    fun parse(node: q_2): RendererOptions {
      val ignoreAspectRatio: Boolean = node.A("ignoreAspectRatio")?.j() ?: false

      return RendererOptions(ignoreAspectRatio)
    }
  }
}
