package app.publication.pdf

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * PDF loading options. Every field has a default, so an empty JSON object gives default options.
 */
data class PdfPublicationOptions(
  val chunkSize: Int = 128_000,
  val disableFontFace: Boolean = false,
  val enableDeterministicChunkRequests: Boolean = false,
  val password: String? = null,
) {

  /**
   * Every field is always written. A null password is emitted as an explicit null.
   */
  fun writeJson(generator: g) {
    generator.B0("chunkSize")
    generator.G0(chunkSize)
    generator.B0("disableFontFace")
    generator.v0(disableFontFace)
    generator.B0("enableDeterministicChunkRequests")
    generator.v0(enableDeterministicChunkRequests)
    if (password != null) {
      generator.B0("password")
      generator.e1(password)
    } else {
      generator.D0("password")
    }
  }

  public companion object {
    /**
     * Unlike the publication parsers, missing keys fall back to the constructor defaults instead
     * of throwing. For example, {} gives chunkSize 128000 and both flags false.
     */
    public fun fromJson(node: q_2): PdfPublicationOptions {
      val chunkSize = node.A("chunkSize")?.r() ?: 128_000
      val disableFontFace = node.A("disableFontFace")?.j() ?: false
      val enableDeterministicChunkRequests =
        node.A("enableDeterministicChunkRequests")?.j() ?: false
      // Both a missing key and an explicit null give a null password.
      val password: String? = node.A("password")?.let { node ->
        when {
          node.E() -> null
          else -> node.w()
        }
      }
      return PdfPublicationOptions(
        chunkSize,
        disableFontFace,
        enableDeterministicChunkRequests,
        password,
      )
    }
  }
}
