package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both properties are required; a missing key throws IOException before any conversion is
 * attempted.
 */
public data class CustomForcedPageBreakOptionsRuleDef(
  val breakMode: ForcedBreakMode,
  val selector: String
) {
  

  
  public fun write(generator: g) {
    generator.B0("breakMode")
// The mode writes its own value after the field name, so it must follow B0 directly.
breakMode.writeJson(generator)

    generator.B0("selector")
generator.e1(selector)

  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): CustomForcedPageBreakOptionsRuleDef {
      
var breakMode: ForcedBreakMode? = null
var selector: String? = null


      
      // The node itself, not a plain string, is handed to fromNode for conversion.
      breakMode = ForcedBreakMode.fromNode(node.A("breakMode")
?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'breakMode'"))


      
      val selectorProp = node.A("selector")
?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'selector'")
      selector = selectorProp.w()


      return CustomForcedPageBreakOptionsRuleDef(
          breakMode = breakMode,
selector = selector
      )
    }
  }
}
