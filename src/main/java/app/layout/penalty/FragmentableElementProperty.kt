package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * The wire strings of this enum are not known here, so it has no constants yet and fromNode
 * rejects every value.
 */
enum class FragmentableElementProperty(
  val value: String
) {
  ;

  fun writeJson(generator: g) {
    generator.e1(value)
  }

  companion object {
    private val lookupMap: HashMap<String, FragmentableElementProperty> by lazy {
      HashMap<String, FragmentableElementProperty>().apply {
        FragmentableElementProperty.entries.forEach { property ->
          this[property.value] = property
        }
      }
    }
    private val lookup: Map<String, FragmentableElementProperty> get() = lookupMap

    /**
     * Matching is exact and case-sensitive; any unknown string throws an IOException.
     */
    @Throws(IOException::class)
    fun fromNode(node: n_2): FragmentableElementProperty = lookup[node.w()]
      ?: throw IOException("JsonParser: Unexpected enum value for FragmentableElementProperty: '$node'")
  }
}
