/*
 * Defines the three remote resource policies and maps each one to the exact string used in JSON,
 * in both directions.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Lookup goes through value rather than the constant name, so renaming a constant keeps the JSON
 * format as long as value is unchanged.
 */
enum class EpubRemoteResourcePolicyType(val value: String) {
  DENY_ALL(value = "DENY_ALL"),
  WHITELIST(value = "WHITELIST"),
  ALLOW_ALL(value = "ALLOW_ALL");

  fun write(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object PolicyTypeParser {
    // Lookup from serialized value to constant, built on first use
    private val typeMap by lazy {
      hashMapOf<String, EpubRemoteResourcePolicyType>().apply {
        EpubRemoteResourcePolicyType.values().forEach {
          put(it.value, it)
        }
      }
    }

    @Throws(IOException::class)
    fun parse(node: JsonNode): EpubRemoteResourcePolicyType {
      // Matching on asText() is exact and case-sensitive. For example, "WHITELIST" returns
      // WHITELIST, while "whitelist" throws an IOException.
      return typeMap[node.asText()] ?: throw IOException(
        "JsonParser: Unexpected enum value for EpubRemoteResourcePolicyType: '$node'")
    }
  }
}
