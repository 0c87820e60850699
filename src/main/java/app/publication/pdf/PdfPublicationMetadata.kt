package app.publication.pdf

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem
import app.contentdocument.PublicationMetadataType
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * PDF metadata index: only the shared lists, with the type fixed to PDF publication metadata.
 */
public class PdfPublicationMetadata constructor(
  all: List<PublicationMetadataItem>,
  identifierIndexes: List<Int>,
  languageIndexes: List<Int>,
  titleIndexes: List<Int>,
) : ManifestIndex(
  all,
  identifierIndexes,
  languageIndexes,
  titleIndexes,
  PublicationMetadataType.PDF_PUBLICATION_METADATA,
) {

  /**
   * Adds no fields of its own, so the output matches what the base class writes.
   */
  override fun write(generator: g) {
    super.write(generator)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): PdfPublicationMetadata {
      val all = (
        node.A("all")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'all'"
          )
        ).map { element ->
        if (element !is q_2) {
          throw IOException(
            "JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: $element"
          )
        }
        PublicationMetadataItem.parse(node = element)
      }
      val identifierIndexes = (
        node.A("identifierIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'identifierIndexes'"
          )
        ).map { element ->
        element.r()
      }
      val languageIndexes = (
        node.A("languageIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'languageIndexes'"
          )
        ).map { element ->
        element.r()
      }
      val titleIndexes = (
        node.A("titleIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'titleIndexes'"
          )
        ).map { element ->
        element.r()
      }
      return PdfPublicationMetadata(
        all,
        identifierIndexes,
        languageIndexes,
        titleIndexes,
      )
    }
  }
}
