package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both fields are required on read; a missing one throws IOException, and no range check is
 * applied to either.
 */
public data class ListBreakOptionsPenaltyRule(
  val minItems: Int,
  val penalty: Int
) {
  

  
  /**
   * Fields only; the caller supplies the surrounding object.
   */
  public fun write(generator: g) {
    generator.B0("minItems")
generator.G0(minItems)

    generator.B0("penalty")
generator.G0(penalty)

  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): ListBreakOptionsPenaltyRule {
      
var minItems: Int? = null
var penalty: Int? = null


      
      minItems = node.A("minItems")
?.r() ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'minItems'")


      
      penalty = node.A("penalty")
?.r() ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'penalty'")


      return ListBreakOptionsPenaltyRule(
          minItems = minItems,
penalty = penalty
      )
    }
  }
}
