package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

enum class ForcedBreakMode(
  val value: String
) {
  PAGE("page"),
  LEFT("left"),
  RIGHT("right"),
  RECTO("recto"),
  VERSO("verso");

  fun writeJson(generator: g) {
    generator.e1(value)
  }

  companion object {
    /**
     * Built on first use from entries, so adding a constant with a new string automatically makes
     * it parseable.
     */
    private val lookupMap: HashMap<String, ForcedBreakMode> by lazy {
      HashMap<String, ForcedBreakMode>().apply {
        ForcedBreakMode.entries.forEach { mode ->
          this[mode.value] = mode
        }
      }
    }
    private val lookup: Map<String, ForcedBreakMode> get() = lookupMap

    /**
     * Matching is exact and case-sensitive; any unknown string throws an IOException.
     */
    @Throws(IOException::class)
    fun fromNode(node: n_2): ForcedBreakMode = lookup[node.w()]
      ?: throw IOException("JsonParser: Unexpected enum value for ForcedBreakMode: '$node'")
  }
}
