package app.reader.flipbook

import app.document.model.Length
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options for the single-document scroll renderer; defaults here match the ones the parser falls
 * back to when a key is absent.
 */
data class SingleDocumentScrollRendererOptions(
  val maxWidth: Length? = null,
  val readingAreaOffsetBottom: Length? = null,
  val readingAreaOffsetTop: Length? = null,
  val ignoreAspectRatio: Boolean = false,
  val pageBackgroundColor: String = "#ffffff",
) {

  // Writes the fields into the object the generator is currently in; absent lengths are left out.
  fun writeTo(generator: g) {
    // Absent lengths are skipped rather than written as null, so a round trip through parse gives
    // back null again.
    if (this.maxWidth != null) {
      generator.B0("maxWidth")
      // Each length is written as its own nested object, and parse rejects any non-object value
      // for these keys.
      generator.a1()
      this.maxWidth.writeTo(generator)
      generator.y0()
    }

    if (this.readingAreaOffsetBottom != null) {
      generator.B0("readingAreaOffsetBottom")
      generator.a1()
      this.readingAreaOffsetBottom.writeTo(generator)
      generator.y0()
    }

    if (this.readingAreaOffsetTop != null) {
      generator.B0("readingAreaOffsetTop")
      generator.a1()
      this.readingAreaOffsetTop.writeTo(generator)
      generator.y0()
    }

    generator.B0("ignoreAspectRatio")
    generator.v0(this.ignoreAspectRatio)

    generator.B0("pageBackgroundColor")
    generator.e1(this.pageBackgroundColor)
  }

  companion object Parser {
    @Throws(IOException::class)
    fun parse(node: q_2): SingleDocumentScrollRendererOptions {
      // A present key whose value is not an object throws IOException instead of being treated as
      // absent.
      val maxWidth: Length? = node.A("maxWidth")?.let { n ->
        if (n is q_2) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val readingAreaOffsetBottom: Length? = node.A("readingAreaOffsetBottom")?.let { n ->
        if (n is q_2) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val readingAreaOffsetTop: Length? = node.A("readingAreaOffsetTop")?.let { n ->
        if (n is q_2) Length.fromJson(n)
        else throw IOException("JsonParser: Expected an object when parsing Length. Actual: $n")
      }

      val ignoreAspectRatio: Boolean = node.A("ignoreAspectRatio")?.j() ?: false

      // Only a missing key falls back to the default colour; a present value is read as a string
      // and kept as is.
      val pageBackgroundColor: String = node.A("pageBackgroundColor").let { n ->
        if (n == null) "#ffffff" else n.w()
      }

      return SingleDocumentScrollRendererOptions(maxWidth,
        readingAreaOffsetBottom,
        readingAreaOffsetTop,
        ignoreAspectRatio,
        pageBackgroundColor)
    }
  }
}
