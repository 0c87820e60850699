/*
 * Holds two optional penalty rules and converts them to and from JSON. write emits only the rules
 * that are set, and fromJson leaves a rule null when its key is absent, so an unset rule
 * round-trips as an absent key.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class ListBreakOptions(
  val orphans: ListBreakOptionsPenaltyRule? = null,
  val widows: ListBreakOptionsPenaltyRule? = null
) {
  

  
  /**
   * Null rules are skipped rather than written as JSON null, which matters because fromJson
   * rejects an explicit null.
   */
  public fun write(generator: JsonGenerator) {
    if (orphans != null) {
      generator.writeFieldName("orphans")

      generator.writeStartObject()

      orphans.write(generator)

      generator.writeEndObject()
    }

    if (widows != null) {
      generator.writeFieldName("widows")

      generator.writeStartObject()

      widows.write(generator)

      generator.writeEndObject()
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): ListBreakOptions {
      
var orphans: ListBreakOptionsPenaltyRule? = null
var widows: ListBreakOptionsPenaltyRule? = null


      
      // A key that holds JSON null arrives as a NullNode rather than Kotlin null, so it fails the
      // object check and throws.
      orphans = node.get("orphans")
?.let {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: ${it}")

                return@let ListBreakOptionsPenaltyRule.fromJson(it)
              }


      
      widows = node.get("widows")
?.let {
                if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: ${it}")

                return@let ListBreakOptionsPenaltyRule.fromJson(it)
              }


      return ListBreakOptions(
          orphans = orphans,
widows = widows
      )
    }
  }
}
