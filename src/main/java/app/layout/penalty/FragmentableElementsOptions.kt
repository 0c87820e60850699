/*
 * Serializes a required flag, two string lists and a list of style rules to and from JSON. write
 * emits the four fields inside an object the caller has opened; it writes selectors as plain
 * strings and each style rule as an object whose fields come from its writeJson. fromJson requires
 * only allowByDefault, lets the three lists default to empty when their keys are absent, and
 * ignores unknown keys.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class FragmentableElementsOptions(
  val allowByDefault: Boolean,
  val blacklistSelectors: List<String>,
  val blacklistStyles: List<FragmentableElementsOptionStyleRule>,
  val whitelistSelectors: List<String>
) {
  

  
  /**
   * Always writes all three arrays, including empty ones, so every key appears in the output and
   * fromJson's empty-list fallbacks are never needed for data written here.
   */
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("allowByDefault")
generator.writeBoolean(allowByDefault)

    generator.writeFieldName("blacklistSelectors")
generator.writeStartArray()

          for (s in blacklistSelectors) {
            generator.writeString(s)
          }

          generator.writeEndArray()

          
    generator.writeFieldName("blacklistStyles")
generator.writeStartArray()

          for (f in blacklistStyles) {
            generator.writeStartObject()

      f.writeJson(generator)

      generator.writeEndObject()
          }

          generator.writeEndArray()

          
    generator.writeFieldName("whitelistSelectors")
generator.writeStartArray()

          for (s in whitelistSelectors) {
            generator.writeString(s)
          }

          generator.writeEndArray()

          
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): FragmentableElementsOptions {
      
var allowByDefault: Boolean? = null
var blacklistSelectors: List<String>? = null
var blacklistStyles: List<FragmentableElementsOptionStyleRule>? = null
var whitelistSelectors: List<String>? = null


      
      // Only a missing key throws; a present value goes through asBoolean, so text other than true
      // reads as false instead of failing.
      allowByDefault = node.get("allowByDefault")
?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing FragmentableElementsOptions: 'allowByDefault'")


      
      // Each element is converted with asText, so a numeric element is kept in its text form
      // rather than rejected.
      blacklistSelectors = node.get("blacklistSelectors")
?.map { it.asText() } ?: emptyList()


      
      // Style rules must be objects; they are read with fromNode while write uses writeJson, so
      // both sides must agree on the field layout.
      blacklistStyles = node.get("blacklistStyles")
?.map {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing FragmentableElementsOptionStyleRule. Actual: ${it}")

                return@map FragmentableElementsOptionStyleRule.fromNode(it)
              } ?: emptyList()


      
      whitelistSelectors = node.get("whitelistSelectors")
?.map { it.asText() } ?: emptyList()


      return FragmentableElementsOptions(
          allowByDefault = allowByDefault,
blacklistSelectors = blacklistSelectors,
blacklistStyles = blacklistStyles,
whitelistSelectors = whitelistSelectors
      )
    }
  }
}
