/*
 * Holds one view annotation definition, an id plus its locator, as used inside
 * CreateViewAnnotationsNotification. write emits only the fields into an object the caller has
 * already opened. The Parser reads the same two fields back, requiring both and an object-valued
 * locator.
 */
package app.nativebridge.messages.annotation

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import util.ReaderHelper

data class ViewAnnotationDef constructor(val viewAnnotationId: Int, val locator: SimpleLocatorData) {

  fun write(generator: JsonGenerator) {
    generator.writeFieldName("viewAnnotationId")
    // writes the id, then opens the object of the "locator" field
    ReaderHelper.writeNumberAndStartObjectField(generator, viewAnnotationId, "locator")
    locator.write(generator)
    // Closes the locator object that ReaderHelper opened, leaving the caller's enclosing object
    // open for the caller to close.
    generator.writeEndObject()
  }

  companion object {
    val parser = Parser()
  }

  class Parser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): ViewAnnotationDef {
      val viewAnnotationIdNode: JsonNode = node.get("viewAnnotationId")
          ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'viewAnnotationId'")
      // A JSON null or non-numeric id becomes 0 through asInt, as in the notification parsers.
      val viewAnnotationId = viewAnnotationIdNode.asInt()
      val locatorNode: JsonNode = node.get("locator")
          ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'locator'")
      if (!(locatorNode is ObjectNode)) {
        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode)
      } else {
        val locator = SimpleLocatorData.Companion.parse(locatorNode)
        return ViewAnnotationDef(viewAnnotationId, locator)
      }
    }
  }
}
