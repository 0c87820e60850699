package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Break rules grouped by where the forced break goes; every list defaults to empty, so a document
 * with none of the keys still parses.
 */
public data class CustomForcedPageBreakOptions(
  val breakAfterRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList(),
  val breakBeforeRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList(),
  val breakMarkersRules: List<CustomForcedPageBreakOptionsRuleDef> = emptyList()
) {
  

  
  /**
   * Emits all three arrays even when empty, so written output always carries every key and reads
   * back to an equal value.
   */
  public fun write(generator: g) {
    generator.B0("breakAfterRules")
generator.W0()

          // Every rule gets its own object because the rule's write emits only its fields.
          for (j in breakAfterRules) {
            generator.a1()

      j.write(generator)

      generator.y0()
          }

          generator.x0()

          
    generator.B0("breakBeforeRules")
generator.W0()

          for (j in breakBeforeRules) {
            generator.a1()

      j.write(generator)

      generator.y0()
          }

          generator.x0()

          
    generator.B0("breakMarkersRules")
generator.W0()

          for (j in breakMarkersRules) {
            generator.a1()

      j.write(generator)

      generator.y0()
          }

          generator.x0()

          
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): CustomForcedPageBreakOptions {
      
var breakAfterRules: List<CustomForcedPageBreakOptionsRuleDef>? = null
var breakBeforeRules: List<CustomForcedPageBreakOptionsRuleDef>? = null
var breakMarkersRules: List<CustomForcedPageBreakOptionsRuleDef>? = null


      
      // An absent key yields an empty list, but any array element that is not an object aborts
      // parsing with IOException.
      breakAfterRules = node.A("breakAfterRules")
?.map {
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

                return@map CustomForcedPageBreakOptionsRuleDef.fromJson(it)
              } ?: emptyList()


      
      breakBeforeRules = node.A("breakBeforeRules")
?.map {
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

                return@map CustomForcedPageBreakOptionsRuleDef.fromJson(it)
              } ?: emptyList()


      
      breakMarkersRules = node.A("breakMarkersRules")
?.map {
                if (it !is q_2) throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: ${it}")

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
