/*
 * Converts PDF publication metadata to and from a Jackson JSON tree. Its fields are the item list
 * and the identifier, language and title index lists, all of them written and stored by
 * ManifestIndex under the PDF_PUBLICATION_METADATA type tag. fromJson reads the four keys, each
 * one required, and rebuilds the instance.
 */
package app.publication.pdf

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem
import app.contentdocument.PublicationMetadataType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
   * Adds no fields of its own, so the output has no uniqueIdentifier key.
   */
  override fun write(generator: JsonGenerator) {
    super.write(generator)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): PdfPublicationMetadata {
      val all = (
        node.get("all")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'all'"
          )
        ).map { element ->
        if (element !is ObjectNode) {
          throw IOException(
            "JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: $element"
          )
        }
        PublicationMetadataItem.parse(node = element)
      }
      // asInt turns each element into an int without checking it against the size of all: 2.0
      // becomes 2 and non-numeric text becomes 0.
      val identifierIndexes = (
        node.get("identifierIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'identifierIndexes'"
          )
        ).map { element ->
        element.asInt()
      }
      val languageIndexes = (
        node.get("languageIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'languageIndexes'"
          )
        ).map { element ->
        element.asInt()
      }
      val titleIndexes = (
        node.get("titleIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationMetadataData: 'titleIndexes'"
          )
        ).map { element ->
        element.asInt()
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
