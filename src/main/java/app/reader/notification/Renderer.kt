package app.reader.notification

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import app.reader.flipbook.FlipBookRendererOptions
import app.reader.flipbook.RendererOptions
import app.reader.flipbook.SingleDocumentScrollRendererOptions
import app.reader.flipbook.SinglePageSwipeRendererOptions
import app.reader.flipbook.SpreadSwipeRendererOptions
import o.c.a.b.*
import o.c.a.c.*

/**
 * Base of the closed set of renderer kinds; each subclass fixes its RendererType, so the
 * serialized "type" always matches the subclass.
 */
sealed class Renderer private constructor(private val type: RendererType, private val rendererId: Int) {
  /**
   * Writes only the fields shared by all kinds; subclasses call this first so "type" and
   * "rendererId" precede "options".
   */
  open fun writeTo(generator: g) {
    generator.B0("type")
    type.writeTo(generator)

    generator.B0("rendererId")
    generator.G0(rendererId)
  }

  class FlipBook(rendererId: Int, private val options: FlipBookRendererOptions?) : Renderer(RendererType.FLIP_BOOK, rendererId) {
    override fun writeTo(generator: g) {
      super.writeTo(generator)

      // A null options object is omitted entirely rather than written as a JSON null.
      if (options != null) {
        generator.B0("options")
        // Opens the nested options object; it must be closed with y0 after the options write their
        // fields.
        generator.a1()
        options.write(generator)
        generator.y0()
      }
    }

    companion object FlipBookParser {
      /**
       * Only "rendererId" is required; the "type" field is not read here, so picking the subclass
       * happens before this parse is called.
       */
      fun parse(node: q_2): FlipBook = FlipBook(
        rendererId = node.A("rendererId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing FlipBook: 'rendererId'"),
        options = node.A("options")?.let { if (it is q_2) FlipBookRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing FlipBookRendererOptions. Actual: $it") }
      )
    }
  }

  class SingleDocumentScroll(
    rendererId: Int,
    private val options: SingleDocumentScrollRendererOptions?
  ) : Renderer(RendererType.SINGLE_DOCUMENT_SCROLL, rendererId) {
    override fun writeTo(generator: g) {
      super.writeTo(generator)

      if (options != null) {
        generator.B0("options")
        generator.a1()
        options.writeTo(generator)
        generator.y0()
      }
    }

    companion object SingleDocumentScrollParser {
      fun parse(node: q_2): SingleDocumentScroll = SingleDocumentScroll(
        rendererId = node.A("rendererId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing SingleDocumentScroll: 'rendererId'"),
        options = node.A("options")?.let { if (it is q_2) SingleDocumentScrollRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SingleDocumentScrollRendererOptions. Actual: $it") }
      )
    }
  }

  class SinglePageSwipe(
    rendererId: Int,
    private val options: SinglePageSwipeRendererOptions?
  ) : Renderer(RendererType.SINGLE_PAGE_SWIPE, rendererId) {
    override fun writeTo(generator: g) {
      super.writeTo(generator)

      if (options != null) {
        generator.B0("options")
        generator.a1()
        options.writeTo(generator)
        generator.y0()
      }
    }

    companion object SinglePageSwipeParser {
      fun parse(node: q_2): SinglePageSwipe = SinglePageSwipe(
        rendererId = node.A("rendererId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing SinglePageSwipe: 'rendererId'"),
        options = node.A("options")?.let { if (it is q_2) SinglePageSwipeRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SinglePageSwipeRendererOptions. Actual: $it") }
      )
    }
  }

  class SpreadSwipe(
    rendererId: Int,
    private val options: SpreadSwipeRendererOptions?
  ) : Renderer(RendererType.SPREAD_SWIPE, rendererId) {
    override fun writeTo(generator: g) {
      super.writeTo(generator)

      if (options != null) {
        generator.B0("options")
        generator.a1()
        options.writeTo(generator)
        generator.y0()
      }
    }

    companion object SpreadSwipeParser {
      fun parse(node: q_2): SpreadSwipe = SpreadSwipe(
        rendererId = node.A("rendererId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing SpreadSwipe: 'rendererId'"),
        options = node.A("options")?.let { if (it is q_2) SpreadSwipeRendererOptions.parse(it) else throw IOException("JsonParser: Expected an object when parsing SpreadSwipeRendererOptions. Actual: $it") }
      )
    }
  }

  class Stack(rendererId: Int, private val options: RendererOptions?) : Renderer(RendererType.STACK, rendererId) {
    override fun writeTo(generator: g) {
      super.writeTo(generator)

      if (options != null) {
        generator.B0("options")
        generator.a1()
        // Stack takes the general RendererOptions and writes through writeOptions, unlike the
        // other kinds that hold a specific options type.
        options.writeOptions(generator)
        generator.y0()
      }
    }

    companion object StackParser {
      fun parse(node: q_2): Stack = Stack(
        rendererId = node.A("rendererId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing Stack: 'rendererId'"),
        options = node.A("options")?.let { if (it is q_2) RendererOptions.factory.parse(it) else throw IOException("JsonParser: Expected an object when parsing StackRendererOptions. Actual: $it") }
      )
    }
  }
}
