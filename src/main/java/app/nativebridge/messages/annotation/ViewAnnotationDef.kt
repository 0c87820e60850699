package app.nativebridge.messages.annotation

import app.locator.SimpleLocatorData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.c.o0.q_2
import util.ReaderHelper
import o.c.a.b.*
import o.c.a.c.*

/**
 * One view annotation to create: its id and the locator where it is placed.
 */
data class ViewAnnotationDef constructor(val viewAnnotationId: Int, val locator: SimpleLocatorData) {

  /**
   * Writes fields only; the caller opens and closes the enclosing object.
   */
  fun write(generator: g) {
    generator.B0("viewAnnotationId")
    // writes the id, then opens the object of the "locator" field
    ReaderHelper.configure(generator, viewAnnotationId, "locator")
    locator.write(generator)
    // Closes the "locator" object the helper opened.
    generator.y0()
  }

  companion object {
    val parser = Parser()
  }

  class Parser {
    @Throws(IOException::class)
    fun parse(node: q_2): ViewAnnotationDef {
      val tmpNode: n_2 = node.A("viewAnnotationId")
          ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'viewAnnotationId'")
      val viewAnnotationId = tmpNode.r()
      val tmpNode1: n_2 = node.A("locator")
          ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'locator'")
      // The locator must be a JSON object; any other value fails the parse with an IOException.
      if (!(tmpNode1 is q_2)) {
        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + tmpNode1)
      } else {
        val locator = SimpleLocatorData.Companion.parse(tmpNode1)
        return ViewAnnotationDef(viewAnnotationId, locator)
      }
    }
  }
}
