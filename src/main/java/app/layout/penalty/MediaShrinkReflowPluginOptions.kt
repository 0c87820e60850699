/*
 * Carries two doubles and an integer with fixed defaults, writes them as number fields into an
 * object the caller opens, and reads them back with the same defaults when their keys are absent.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

public data class MediaShrinkReflowPluginOptions(
  val activationThreshold: Double = 0.15,
  val maxShrinkFactor: Double = 0.7,
  val penaltyAtMaxShrinkage: Int = 10
) {
  

  
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("activationThreshold")
generator.writeNumber(activationThreshold)

    generator.writeFieldName("maxShrinkFactor")
generator.writeNumber(maxShrinkFactor)

    generator.writeFieldName("penaltyAtMaxShrinkage")
generator.writeNumber(penaltyAtMaxShrinkage)

  }

  public companion object {
    public fun fromJson(node: ObjectNode): MediaShrinkReflowPluginOptions {
      
var activationThreshold: Double? = null
var maxShrinkFactor: Double? = null
var penaltyAtMaxShrinkage: Int? = null


      
      // These fallbacks repeat the constructor defaults of 0.15, 0.7 and 10, so a change to one
      // must be mirrored in the other; a present non-numeric value reads as 0.0 rather than the
      // default.
      activationThreshold = (node.get("activationThreshold")
?.asDouble() ?: 0.15)


      
      maxShrinkFactor = (node.get("maxShrinkFactor")
?.asDouble() ?: 0.7)


      
      penaltyAtMaxShrinkage = (node.get("penaltyAtMaxShrinkage")
?.asInt() ?: 10)


      return MediaShrinkReflowPluginOptions(
          activationThreshold = activationThreshold,
maxShrinkFactor = maxShrinkFactor,
penaltyAtMaxShrinkage = penaltyAtMaxShrinkage
      )
    }
  }
}
