package app.render.options

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the text-to-speech renderer of a sync media timeline. It carries no fields of its
 * own: write writes nothing into the object the caller opened, and parse accepts any object.
 */
class SyncMediaTtsContentBlockRendererOptions {
  /**
   * Keep in step with parse: a field written here must also be read back there, or it is lost on a
   * round trip.
   */
  fun write(generator: JsonGenerator) {
  }

  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): SyncMediaTtsContentBlockRendererOptions = SyncMediaTtsContentBlockRendererOptions()
  }
}
