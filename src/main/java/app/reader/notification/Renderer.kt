/*
 * Serializes and parses five renderer kinds, each a Renderer subclass that carries a rendererId
 * and optional options specific to its kind. The base writeTo writes the type tag and rendererId.
 * Each subclass calls it first and then nests its options under an "options" object, but only when
 * options are present. Each companion parse reads rendererId and options from an ObjectNode but
 * never reads the type field, so the matching subclass parser must be picked before parse is
 * called. The surrounding JSON object must also be opened and closed outside these methods.
 */
package app.reader.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.reader.flipbook.FlipBookRendererOptions
import app.reader.flipbook.StackRendererOptions
import app.reader.flipbook.SingleDocumentScrollRendererOptions
import app.reader.flipbook.SinglePageSwipeRendererOptions
import app.reader.flipbook.SpreadSwipeRendererOptions

/**
 * Each subclass passes a fixed RendererType to this constructor, so the tag written for an
 * instance always matches its subclass. Only rendererId comes from the caller.
 */
sealed class Renderer private constructor(private val type: RendererType, private val rendererId: Int) {
  /**
   * Writes fields only, with no braces, so the generator must already be inside an object. For a
   * Stack with id 7 the output is "type":"STACK","rendererId":7.
   */
  open fun writeTo(generator: JsonGenerator) {
    generator.writeFieldName("type")
    type.writeTo(generator)

    generator.writeFieldName("rendererId")
    generator.writeNumber(rendererId)
  }

  /**
   * Written as the FLIP_BOOK tag and rendererId, plus an optional nested options object.
   */
  class FlipBook(rendererId: Int, private val options: FlipBookRendererOptions?) : Renderer(RendererType.FLIP_BOOK, rendererId) {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)

      // When options are absent, no "options" key is written at all rather than a JSON null. This
      // round-trips with parse, which turns a missing key into null options.
      if (options != null) {
        generator.writeFieldName("options")
        // Opens the nested options object; it must be closed with writeEndObject after the options write their
        // fields.
        generator.writeStartObject()
        options.write(generator)
        generator.writeEndObject()
      }
    }

    companion object FlipBookParser {
      /**
       * rendererId is required. options may be missing, which gives null, but if present it must
       * be an object. A JSON null or a number under "options" is not an ObjectNode and throws
       * IOException.
       */
      fun parse(node: ObjectNode): FlipBook = FlipBook(
        rendererId = node.get("rendererId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing FlipBook: 'rendererId'"),
        options = node.get("options")?.let { if (it is ObjectNode) FlipBookRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing FlipBookRendererOptions. Actual: $it") }
      )
    }
  }

  /**
   * Same layout as FlipBook, tagged SINGLE_DOCUMENT_SCROLL, and its options write themselves
   * through writeTo.
   */
  class SingleDocumentScroll(
    rendererId: Int,
    private val options: SingleDocumentScrollRendererOptions?
  ) : Renderer(RendererType.SINGLE_DOCUMENT_SCROLL, rendererId) {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)

      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.writeTo(generator)
        generator.writeEndObject()
      }
    }

    companion object SingleDocumentScrollParser {
      fun parse(node: ObjectNode): SingleDocumentScroll = SingleDocumentScroll(
        rendererId = node.get("rendererId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing SingleDocumentScroll: 'rendererId'"),
        options = node.get("options")?.let { if (it is ObjectNode) SingleDocumentScrollRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SingleDocumentScrollRendererOptions. Actual: $it") }
      )
    }
  }

  /**
   * Same layout as FlipBook, tagged SINGLE_PAGE_SWIPE.
   */
  class SinglePageSwipe(
    rendererId: Int,
    private val options: SinglePageSwipeRendererOptions?
  ) : Renderer(RendererType.SINGLE_PAGE_SWIPE, rendererId) {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)

      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.writeTo(generator)
        generator.writeEndObject()
      }
    }

    companion object SinglePageSwipeParser {
      fun parse(node: ObjectNode): SinglePageSwipe = SinglePageSwipe(
        rendererId = node.get("rendererId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing SinglePageSwipe: 'rendererId'"),
        options = node.get("options")?.let { if (it is ObjectNode) SinglePageSwipeRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SinglePageSwipeRendererOptions. Actual: $it") }
      )
    }
  }

  /**
   * Same layout as FlipBook, tagged SPREAD_SWIPE.
   */
  class SpreadSwipe(
    rendererId: Int,
    private val options: SpreadSwipeRendererOptions?
  ) : Renderer(RendererType.SPREAD_SWIPE, rendererId) {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)

      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        options.writeTo(generator)
        generator.writeEndObject()
      }
    }

    companion object SpreadSwipeParser {
      fun parse(node: ObjectNode): SpreadSwipe = SpreadSwipe(
        rendererId = node.get("rendererId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing SpreadSwipe: 'rendererId'"),
        options = node.get("options")?.let { if (it is ObjectNode) SpreadSwipeRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SpreadSwipeRendererOptions. Actual: $it") }
      )
    }
  }

  /**
   * Same layout as FlipBook, tagged STACK.
   */
  class Stack(rendererId: Int, private val options: StackRendererOptions?) : Renderer(RendererType.STACK, rendererId) {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)

      if (options != null) {
        generator.writeFieldName("options")
        generator.writeStartObject()
        // Stack writes its StackRendererOptions through writeOptions; the options of the other
        // kinds have their own write methods.
        options.writeOptions(generator)
        generator.writeEndObject()
      }
    }

    companion object StackParser {
      /**
       * StackRendererOptions is parsed through its factory object, unlike the other kinds, whose
       * options classes expose parse directly.
       */
      fun parse(node: ObjectNode): Stack = Stack(
        rendererId = node.get("rendererId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing Stack: 'rendererId'"),
        options = node.get("options")?.let { if (it is ObjectNode) StackRendererOptions.factory.parse(it) else throw IOException("JsonParser: Expected an object when parsing StackRendererOptions. Actual: $it") }
      )
    }
  }
}
