/*
 * Lists the forced break modes and maps each to its lower-case JSON string. writeJson writes that
 * string, and fromNode reads it back through a lookup from string to constant.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ForcedBreakMode(
  val value: String
) {
  PAGE("page"),
  LEFT("left"),
  RIGHT("right"),
  RECTO("recto"),
  VERSO("verso");

  fun writeJson(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * The map is built lazily on first lookup from entries, so every constant can be found by its
     * value. Matching is case-sensitive, so "PAGE" throws.
     */
    private val lookupMap: HashMap<String, ForcedBreakMode> by lazy {
      HashMap<String, ForcedBreakMode>().apply {
        ForcedBreakMode.entries.forEach { mode ->
          this[mode.value] = mode
        }
      }
    }
    private val lookup: Map<String, ForcedBreakMode> get() = lookupMap

    @Throws(IOException::class)
    fun fromNode(node: JsonNode): ForcedBreakMode = lookup[node.asText()]
      ?: throw IOException("JsonParser: Unexpected enum value for ForcedBreakMode: '$node'")
  }
}
