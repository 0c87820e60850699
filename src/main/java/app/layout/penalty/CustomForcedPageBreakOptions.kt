/*
 * Converts three lists of forced page break rules to and from JSON, each stored as an array of
 * objects under its own key. write adds fields to an object the caller has already opened. It
 * hands each element's fields to CustomForcedPageBreakOptionsRuleDef.write, which it wraps in the
 * object brackets it writes itself. fromJson reads the same three keys back and ignores any other
 * keys in the node.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class CustomForcedPageBreakOptions(
  val breakAfterRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList(),
  val breakBeforeRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList(),
  val breakMarkersRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList()
) {
  

  
  /**
   * Writes no enclosing braces, so it must be called between the caller's writeStartObject and
   * writeEndObject; all three arrays are written even when empty, so an instance with no rules
   * produces three empty arrays.
   */
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("breakAfterRules")
generator.writeStartArray()

          for (j in breakAfterRules) {
            // The rule's write emits bare fields, so each element object is opened and closed
            // here.
            generator.writeStartObject()

      j.write(generator)

      generator.writeEndObject()
          }

          generator.writeEndArray()

          
    generator.writeFieldName("breakBeforeRules")
generator.writeStartArray()

          for (j in breakBeforeRules) {
            generator.writeStartObject()

      j.write(generator)

      generator.writeEndObject()
          }

          generator.writeEndArray()

          
    generator.writeFieldName("breakMarkersRules")
generator.writeStartArray()

          for (j in breakMarkersRules) {
            generator.writeStartObject()

      j.write(generator)

      generator.writeEndObject()
          }

          generator.writeEndArray()

          
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): CustomForcedPageBreakOptions {
      
var breakAfterRules: List<CustomForcedPageBreakOptionsRuleDef>? = null
var breakBeforeRules: List<CustomForcedPageBreakOptionsRuleDef>? = null
var breakMarkersRules: List<CustomForcedPageBreakOptionsRuleDef>? = null


      
      // A missing key yields an empty list, which matches the constructor default; any element
      // that is not an object stops the whole parse with an IOException.
      breakAfterRules = node.get("breakAfterRules")
?.map {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

                return@map CustomForcedPageBreakOptionsRuleDef.fromJson(it)
              } ?: emptyList()


      
      breakBeforeRules = node.get("breakBeforeRules")
?.map {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

                return@map CustomForcedPageBreakOptionsRuleDef.fromJson(it)
              } ?: emptyList()


      
      breakMarkersRules = node.get("breakMarkersRules")
?.map {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

                return@map CustomForcedPageBreakOptionsRuleDef.fromJson(it)
              } ?: emptyList()


      return CustomForcedPageBreakOptions(
          breakAfterRules = breakAfterRules,
breakBeforeRules = breakBeforeRules,
breakMarkersRules = breakMarkersRules
      )
    }
  }
}
