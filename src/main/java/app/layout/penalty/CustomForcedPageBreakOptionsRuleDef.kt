package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Both properties are required; a missing key throws IOException before any conversion is
 * attempted.
 */
public data class CustomForcedPageBreakOptionsRuleDef(
  val breakMode: ForcedBreakMode,
  val selector: String
) {
  

  
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("breakMode")
// The mode writes its own value after the field name, so it must follow writeFieldName directly.
breakMode.writeJson(generator)

    generator.writeFieldName("selector")
generator.writeString(selector)

  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): CustomForcedPageBreakOptionsRuleDef {
      
var breakMode: ForcedBreakMode? = null
var selector: String? = null


      
      // The node itself, not a plain string, is handed to fromNode for conversion.
      breakMode = ForcedBreakMode.fromNode(node.get("breakMode")
?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'breakMode'"))


      
      val selectorProp = node.get("selector")
?: throw IOException("JsonParser: Property missing when parsing CustomForcedPageBreakOptionsRuleDef: 'selector'")
      selector = selectorProp.asText()


      return CustomForcedPageBreakOptionsRuleDef(
          breakMode = breakMode,
selector = selector
      )
    }
  }
}
