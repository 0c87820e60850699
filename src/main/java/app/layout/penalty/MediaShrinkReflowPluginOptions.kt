package app.layout.penalty

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Defaults here and in fromJson must stay equal, otherwise an omitted key would parse differently
 * from a default-constructed instance.
 */
public data class MediaShrinkReflowPluginOptions(
  val activationThreshold: Double = 0.15,
  val maxShrinkFactor: Double = 0.7,
  val penaltyAtMaxShrinkage: Int = 10
) {
  

  
  public fun write(generator: g) {
    generator.B0("activationThreshold")
generator.E0(activationThreshold)

    generator.B0("maxShrinkFactor")
generator.E0(maxShrinkFactor)

    generator.B0("penaltyAtMaxShrinkage")
generator.G0(penaltyAtMaxShrinkage)

  }

  public companion object {
    public fun fromJson(node: q_2): MediaShrinkReflowPluginOptions {
      
var activationThreshold: Double? = null
var maxShrinkFactor: Double? = null
var penaltyAtMaxShrinkage: Int? = null


      
      // Every key is optional; absence falls back to the constructor defaults 0.15, 0.7 and 10.
      activationThreshold = (node.A("activationThreshold")
?.l() ?: 0.15)


      
      maxShrinkFactor = (node.A("maxShrinkFactor")
?.l() ?: 0.7)


      
      penaltyAtMaxShrinkage = (node.A("penaltyAtMaxShrinkage")
?.r() ?: 10)


      return MediaShrinkReflowPluginOptions(
          activationThreshold = activationThreshold,
maxShrinkFactor = maxShrinkFactor,
penaltyAtMaxShrinkage = penaltyAtMaxShrinkage
      )
    }
  }
}
