/*
 * Pairs a remote resource policy type with a list of whitelist directives and converts both to and
 * from JSON. A new instance and a parse of {} both give DENY_ALL with no directives.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class EpubRemoteResourceOptions(
  val policyType: EpubRemoteResourcePolicyType = EpubRemoteResourcePolicyType.DENY_ALL,
  val whitelistDirectives: List<EpubRemoteResourceWhitelistDirective> = emptyList()
) {
  /**
   * Writes into an object the caller has opened. whitelistDirectives is always emitted, as [] when
   * empty, and each directive fills its own object.
   */
  fun write(generator: JsonGenerator) {
    generator.writeFieldName("policyType")
    policyType.write(generator)
    generator.writeFieldName("whitelistDirectives")
    generator.writeStartArray()
    whitelistDirectives.forEach {
      generator.writeStartObject()
      it.write(generator)
      generator.writeEndObject()
    }
    generator.writeEndArray()
  }

  companion object EpubRemoteResourceOptionsParser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): EpubRemoteResourceOptions {
      // Only a missing property defaults to DENY_ALL. Any present value, including null, must
      // match one of the enum's serialized values or parsing throws.
      val policyType = node.get("policyType")
        ?.let { EpubRemoteResourcePolicyType.parse(it) }
        ?: EpubRemoteResourcePolicyType.DENY_ALL

      // map iterates the node's elements, so an array is converted element by element. A JSON null
      // or a scalar has no elements and yields an empty list instead of an error.
      val whitelistDirectives = node.get("whitelistDirectives")
        ?.map { elementNode ->
          if (elementNode is ObjectNode) {
            EpubRemoteResourceWhitelistDirective.parse(elementNode)
          } else {
            throw IOException(
              "JsonParser: Expected an object when parsing EpubRemoteResourceWhitelistDirective. Actual: $elementNode")
          }
        }
        ?: emptyList()

      return EpubRemoteResourceOptions(
        policyType = policyType,
        whitelistDirectives = whitelistDirectives
      )
    }
  }
}
