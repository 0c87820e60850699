/*
 * Reads and writes a pair of required integers as two number fields inside an object the caller
 * opens.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class ListBreakOptionsPenaltyRule(
  val minItems: Int,
  val penalty: Int
) {
  

  
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("minItems")
generator.writeNumber(minItems)

    generator.writeFieldName("penalty")
generator.writeNumber(penalty)

  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): ListBreakOptionsPenaltyRule {
      
var minItems: Int? = null
var penalty: Int? = null


      
      // Only a missing key throws; a present null or non-numeric text reads as 0 through asInt, so
      // "minItems": null gives minItems 0.
      minItems = node.get("minItems")
?.asInt() ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'minItems'")


      
      penalty = node.get("penalty")
?.asInt() ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'penalty'")


      return ListBreakOptionsPenaltyRule(
          minItems = minItems,
penalty = penalty
      )
    }
  }
}
