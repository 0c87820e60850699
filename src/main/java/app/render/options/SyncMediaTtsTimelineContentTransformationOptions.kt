package app.render.options

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the content transformation of a text-to-speech sync media timeline. It carries no
 * fields of its own: write writes nothing into the object the caller opened, and parse accepts any
 * object.
 */
class SyncMediaTtsTimelineContentTransformationOptions {
  fun write(generator: JsonGenerator) {
  }

  companion object {
    /**
     * The node is never read, so extra or unknown fields in it are ignored rather than rejected;
     * the throws clause serves Java callers.
     */
    @Throws(IOException::class)
    fun parse(node: ObjectNode): SyncMediaTtsTimelineContentTransformationOptions = SyncMediaTtsTimelineContentTransformationOptions()
  }
}
