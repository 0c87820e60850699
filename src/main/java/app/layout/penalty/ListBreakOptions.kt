package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

public data class ListBreakOptions(
  val orphans: ListBreakOptionsPenaltyRule? = null,
  val widows: ListBreakOptionsPenaltyRule? = null
) {
  

  
  /**
   * Absent rules are omitted entirely rather than written as null, so fromJson reads them back as
   * null again.
   */
  public fun write(generator: g) {
    if (orphans != null) {
      generator.B0("orphans")

      generator.a1()

      orphans.write(generator)

      generator.y0()
    }

    if (widows != null) {
      generator.B0("widows")

      generator.a1()

      widows.write(generator)

      generator.y0()
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): ListBreakOptions {
      
var orphans: ListBreakOptionsPenaltyRule? = null
var widows: ListBreakOptionsPenaltyRule? = null


      
      // Both rules are optional; a present value must be an object or parsing fails.
      orphans = node.A("orphans")
?.let {
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: ${it}")

                return@let ListBreakOptionsPenaltyRule.fromJson(it)
              }


      
      widows = node.A("widows")
?.let {
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: ${it}")

                return@let ListBreakOptionsPenaltyRule.fromJson(it)
              }


      return ListBreakOptions(
          orphans = orphans,
widows = widows
      )
    }
  }
}
