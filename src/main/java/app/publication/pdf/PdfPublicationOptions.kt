/*
 * Holds the options for loading a PDF, with defaults, and converts them to and from JSON.
 * writeJson always emits all four fields, and fromJson falls back to the constructor defaults for
 * any key that is absent.
 */
package app.publication.pdf

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class PdfPublicationOptions(
  val chunkSize: Int = 128_000,
  val disableFontFace: Boolean = false,
  val enableDeterministicChunkRequests: Boolean = false,
  val password: String? = null,
) {

  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("chunkSize")
    generator.writeNumber(chunkSize)
    generator.writeFieldName("disableFontFace")
    generator.writeBoolean(disableFontFace)
    generator.writeFieldName("enableDeterministicChunkRequests")
    generator.writeBoolean(enableDeterministicChunkRequests)
    // A null password is written as an explicit null, so the output always has the same four keys.
    if (password != null) {
      generator.writeFieldName("password")
      generator.writeString(password)
    } else {
      generator.writeNullField("password")
    }
  }

  public companion object {
    public fun fromJson(node: ObjectNode): PdfPublicationOptions {
      // Only an absent key gets the default; an explicit JSON null reaches asInt and gives 0, so
      // "chunkSize": null yields 0 rather than 128_000.
      val chunkSize = node.get("chunkSize")?.asInt() ?: 128_000
      val disableFontFace = node.get("disableFontFace")?.asBoolean() ?: false
      val enableDeterministicChunkRequests =
        node.get("enableDeterministicChunkRequests")?.asBoolean() ?: false
      // An absent key and an explicit null both give a null password; any other value is read as
      // its text.
      val password: String? = node.get("password")?.let { passwordNode ->
        when {
          passwordNode.isNull -> null
          else -> passwordNode.asText()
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
