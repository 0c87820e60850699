/*
 * Writes and parses the JSON messages that command an annotation layer: set its visibility, its
 * layer options or its default view annotation options, create view annotations, change or destroy
 * one, or destroy all of them. Each subclass keeps its values in private vals and writes them in
 * writeTo after the base fields. The Parser in each companion reads the same field names back from
 * an ObjectNode and builds a new instance. Nested options and locator writers emit only inner
 * fields, so each writer closes with writeEndObject the braces that it or ReaderHelper opened. The
 * parsers check that each nested value is an object before passing it on to fromJson, fromJsonNode
 * or parse.
 */
package app.nativebridge.messages.annotation

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import java.io.IOException
import util.ReaderHelper

/**
 * Base for commands sent to an annotation layer; each subclass passes its wire type name up and writes its
 * own fields after the base fields, and each has a Parser that rejects a missing field with an
 * IOException.
 */
sealed class AnnotationLayerCommandNotification constructor(type: String) : NativeMessage(type) {
  override fun writeTo(generator: JsonGenerator) {
    super.writeTo(generator)
  }

  /**
   * After the base fields it writes a "layerId" number and then a "visible" boolean, and its
   * Parser reads the same two names and fails if either is absent.
   */
  class SetVisibleNotification(layerId: Int, visible: Boolean) : AnnotationLayerCommandNotification("IAnnotationLayerSetVisibleNotification") {
    private val layerId: Int
    private val visible: Boolean

    init {
      this.layerId = layerId
      this.visible = visible
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      generator.writeNumber(layerId)
      generator.writeFieldName("visible")
      generator.writeBoolean(visible)
    }

    companion object {
      /**
       * Parser keeps no fields, so this single instance serves every parse of this message type.
       */
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): SetVisibleNotification {
        // get returns null only when the field is absent, so an explicit JSON null passes this
        // check and asInt then yields 0. Non-numeric text also yields 0, while text such as "7"
        // yields 7.
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing SetVisible: 'layerId'")
        val layerId = layerIdNode.asInt()
        val visibleNode: JsonNode = node.get("visible")
            ?: throw IOException("JsonParser: Property missing when parsing SetVisible: 'visible'")
        // asBoolean is lenient: true or the text "true" give true, an integer gives true when
        // nonzero, and null or other text give false.
        val visible = visibleNode.asBoolean()
        return SetVisibleNotification(layerId, visible)
      }
    }
  }

  /**
   * layerOptions is non-null here, so unlike SetViewAnnotationOptionsNotification its Parser
   * rejects a JSON null for that field.
   */
  class SetLayerOptionsNotification(layerId: Int, layerOptions: ReaderViewAnnotationLayerOptions) : AnnotationLayerCommandNotification("IAnnotationLayerSetLayerOptionsNotification") {
    private val layerId: Int
    private val layerOptions: ReaderViewAnnotationLayerOptions

    init {
      this.layerId = layerId
      this.layerOptions = layerOptions
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      // writes the layer id, then opens the object of the "layerOptions" field
      ReaderHelper.writeNumberAndStartObjectField(generator, layerId, "layerOptions")
      layerOptions.writeJson(generator)
      // Closes the layerOptions object that ReaderHelper opened. writeJson emits only the inner
      // fields, so leaving this out would leave the message unbalanced.
      generator.writeEndObject()
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): SetLayerOptionsNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing SetLayerOptions: 'layerId'")
        val layerId = layerIdNode.asInt()
        val layerOptionsNode: JsonNode = node.get("layerOptions")
            ?: throw IOException("JsonParser: Property missing when parsing SetLayerOptions: 'layerOptions'")
        // A present but non-object value (array, number, null) is rejected before fromJson sees
        // it.
        if (!(layerOptionsNode is ObjectNode)) {
          // The message embeds the offending node's JSON text, for example "Actual: [1,2]".
          throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationLayerOptions. Actual: " + layerOptionsNode)
        } else {
          val layerOptions =
              ReaderViewAnnotationLayerOptions.fromJson(layerOptionsNode)
          return SetLayerOptionsNotification(layerId, layerOptions)
        }
      }
    }
  }

  class SetDefaultViewAnnotationOptionsNotification(layerId: Int, defaultViewAnnotationOptions: ReaderViewAnnotationOptions) : AnnotationLayerCommandNotification("IAnnotationLayerSetDefaultViewAnnotationOptionsNotification") {
    private val layerId: Int
    private val defaultViewAnnotationOptions: ReaderViewAnnotationOptions

    init {
      this.layerId = layerId
      this.defaultViewAnnotationOptions = defaultViewAnnotationOptions
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      // writes the layer id, then opens the object of the "defaultViewAnnotationOptions" field
      ReaderHelper.writeNumberAndStartObjectField(generator, layerId, "defaultViewAnnotationOptions")
      // writeTo writes only the options' fields; the braces around them come from ReaderHelper
      // above and from writeEndObject below.
      defaultViewAnnotationOptions.writeTo(generator)
      generator.writeEndObject()
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): SetDefaultViewAnnotationOptionsNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing SetDefaultViewAnnotationOptions: 'layerId'")
        val layerId = layerIdNode.asInt()
        val defaultViewAnnotationOptionsNode: JsonNode = node.get("defaultViewAnnotationOptions")
            ?: throw IOException("JsonParser: Property missing when parsing SetDefaultViewAnnotationOptions: 'defaultViewAnnotationOptions'")
        if (!(defaultViewAnnotationOptionsNode is ObjectNode)) {
          throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: " + defaultViewAnnotationOptionsNode)
        } else {
          val defaultViewAnnotationOptions =
              ReaderViewAnnotationOptions.fromJsonNode(defaultViewAnnotationOptionsNode)
          return SetDefaultViewAnnotationOptionsNotification(layerId, defaultViewAnnotationOptions)
        }
      }
    }
  }

  /**
   * Writes layerId and then an array of definitions, one JSON object per ViewAnnotationDef, in
   * list order.
   */
  class CreateViewAnnotationsNotification(layerId: Int, viewAnnotationDefs: List<ViewAnnotationDef>) : AnnotationLayerCommandNotification("IAnnotationLayerCreateViewAnnotationsNotification") {
    private val layerId: Int
    private val viewAnnotationDefs: List<ViewAnnotationDef>

    init {
      this.layerId = layerId
      this.viewAnnotationDefs = viewAnnotationDefs
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      generator.writeNumber(layerId)
      generator.writeFieldName("viewAnnotationDefs")
      // Opens the array that the writeEndArray call below closes; every item is opened and closed inside it.
      generator.writeStartArray()
      var iterator = viewAnnotationDefs.iterator()
      while (iterator.hasNext()) {
        val item = iterator.next()
        // ViewAnnotationDef.write emits only fields, so each item is wrapped here in its own
        // object; an empty list writes [].
        generator.writeStartObject()
        item.write(generator)
        generator.writeEndObject()
      }
      generator.writeEndArray()
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): CreateViewAnnotationsNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing CreateViewAnnotations: 'layerId'")
        val layerId = layerIdNode.asInt()
        val viewAnnotationDefsNode: JsonNode = node.get("viewAnnotationDefs")
            ?: throw IOException("JsonParser: Property missing when parsing CreateViewAnnotations: 'viewAnnotationDefs'")
        // JsonNode is Iterable: an array yields its elements, an object yields its field values,
        // and a scalar or null yields nothing. So "viewAnnotationDefs": 5 parses to an empty list
        // instead of failing.
        val defNodes: Iterable<JsonNode?> = viewAnnotationDefsNode
        // The size is only an initial capacity, and the list grows as elements are added.
        val parsedDefs = ArrayList<ViewAnnotationDef>(if (defNodes is Collection<*>) defNodes.size else 10)
        val defNodeIterator: Iterator<JsonNode?> = defNodes.iterator()
        while (defNodeIterator.hasNext()) {
          val defNode: JsonNode? = defNodeIterator.next()
          // The first element that is null or not an object, such as the 3 in [{...}, 3], aborts
          // the whole parse, and no partial list is returned.
          if (!(defNode is ObjectNode)) {
            throw IOException("JsonParser: Expected an object when parsing ViewAnnotationDef. Actual: " + defNode)
          }

          val parsedDef: ViewAnnotationDef =
              ViewAnnotationDef.Companion.parser.parse(defNode)
          parsedDefs.add(parsedDef)
        }
        return CreateViewAnnotationsNotification(layerId, parsedDefs)
      }
    }
  }

  /**
   * Identifies one view annotation by layerId plus viewAnnotationId, and both are required ints
   * when parsed.
   */
  class DestroyViewAnnotationNotification(layerId: Int, viewAnnotationId: Int) : AnnotationLayerCommandNotification("IAnnotationLayerDestroyViewAnnotationNotification") {
    private val layerId: Int
    private val viewAnnotationId: Int

    init {
      this.layerId = layerId
      this.viewAnnotationId = viewAnnotationId
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      generator.writeNumber(layerId)
      generator.writeFieldName("viewAnnotationId")
      generator.writeNumber(viewAnnotationId)
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): DestroyViewAnnotationNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing DestroyViewAnnotation: 'layerId'")
        val layerId = layerIdNode.asInt()
        val viewAnnotationIdNode: JsonNode = node.get("viewAnnotationId")
            ?: throw IOException("JsonParser: Property missing when parsing DestroyViewAnnotation: 'viewAnnotationId'")
        val viewAnnotationId = viewAnnotationIdNode.asInt()
        return DestroyViewAnnotationNotification(layerId, viewAnnotationId)
      }
    }
  }

  /**
   * viewAnnotationOptions may be null, and that null travels on the wire as an explicit JSON null.
   */
  class SetViewAnnotationOptionsNotification(layerId: Int, viewAnnotationId: Int, viewAnnotationOptions: ReaderViewAnnotationOptions?) : AnnotationLayerCommandNotification("IAnnotationLayerSetViewAnnotationOptionsNotification") {
    private val layerId: Int
    private val viewAnnotationId: Int
    private val viewAnnotationOptions: ReaderViewAnnotationOptions?

    init {
      this.layerId = layerId
      this.viewAnnotationId = viewAnnotationId
      this.viewAnnotationOptions = viewAnnotationOptions
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      generator.writeNumber(layerId)
      generator.writeFieldName("viewAnnotationId")
      generator.writeNumber(viewAnnotationId)
      // The field is always written, as null when there are no options, because the Parser below
      // rejects a missing "viewAnnotationOptions" but accepts a null one. Omitting it would break
      // the round trip.
      if (viewAnnotationOptions != null) {
        generator.writeFieldName("viewAnnotationOptions")
        generator.writeStartObject()
        viewAnnotationOptions.writeTo(generator)
        generator.writeEndObject()
      } else {
        generator.writeNullField("viewAnnotationOptions")
      }
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): SetViewAnnotationOptionsNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'layerId'")
        val layerId = layerIdNode.asInt()
        val viewAnnotationIdNode: JsonNode = node.get("viewAnnotationId")
            ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'viewAnnotationId'")
        val viewAnnotationId = viewAnnotationIdNode.asInt()
        val viewAnnotationOptionsNode: JsonNode = node.get("viewAnnotationOptions")
            ?: throw IOException("JsonParser: Property missing when parsing SetViewAnnotationOptions: 'viewAnnotationOptions'")
        val viewAnnotationOptions: ReaderViewAnnotationOptions?
        if (viewAnnotationOptionsNode.isNull) {
          viewAnnotationOptions = null
        } else {
          if (!(viewAnnotationOptionsNode is ObjectNode)) {
            throw IOException("JsonParser: Expected an object when parsing ReaderViewAnnotationOptions. Actual: " + viewAnnotationOptionsNode)
          }

          viewAnnotationOptions = ReaderViewAnnotationOptions.fromJsonNode(viewAnnotationOptionsNode)
        }

        return SetViewAnnotationOptionsNotification(layerId, viewAnnotationId, viewAnnotationOptions)
      }
    }
  }

  /**
   * Carries only layerId, and its Parser needs just that one field.
   */
  class DestroyAllViewAnnotationsNotification(layerId: Int) : AnnotationLayerCommandNotification("IAnnotationLayerDestroyAllViewAnnotationsNotification") {
    private val layerId: Int

    init {
      this.layerId = layerId
    }

    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("layerId")
      generator.writeNumber(layerId)
    }

    companion object {
      val parser = Parser()
    }

    class Parser {
      @Throws(IOException::class)
      fun parse(node: ObjectNode): DestroyAllViewAnnotationsNotification {
        val layerIdNode: JsonNode = node.get("layerId")
            ?: throw IOException("JsonParser: Property missing when parsing DestroyAllViewAnnotations: 'layerId'")
        val layerId = layerIdNode.asInt()
        return DestroyAllViewAnnotationsNotification(layerId)
      }
    }
  }
}
