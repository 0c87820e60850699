package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The wire strings of this enum are not known here, so it has no constants yet and fromNode
 * rejects every value.
 */
enum class FragmentableElementProperty(
  val value: String
) {
  /**
   * The lone semicolon ends an empty constant list; any new constant must go before it.
   */
  ;

  fun writeJson(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * Built once on first lookup; with no constants it stays empty.
     */
    private val lookupMap: HashMap<String, FragmentableElementProperty> by lazy {
      HashMap<String, FragmentableElementProperty>().apply {
        FragmentableElementProperty.entries.forEach { property ->
          this[property.value] = property
        }
      }
    }
    /**
     * Exposed as a read-only Map, so a lookup cannot add entries to the backing map.
     */
    private val lookup: Map<String, FragmentableElementProperty> get() = lookupMap

    /**
     * Matching is exact and case-sensitive; any unknown string throws an IOException.
     */
    @Throws(IOException::class)
    fun fromNode(node: JsonNode): FragmentableElementProperty = lookup[node.asText()]
      ?: throw IOException("JsonParser: Unexpected enum value for FragmentableElementProperty: '$node'")
  }
}
