/*
 * Converts EPUB publication metadata to and from a Jackson JSON tree. The item list and the
 * identifier, language and title index lists are handled by ManifestIndex; this class adds an
 * optional unique identifier item. write emits the shared fields through the superclass and then
 * the identifier as a nested object or an explicit null. fromJson requires all five keys and
 * rebuilds the instance from them.
 */
package app.publication.epub

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem
import app.contentdocument.PublicationMetadataType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The superclass receives the fixed type tag EPUB_PUBLICATION_METADATA alongside the shared lists.
 */
public class EpubPublicationMetadata constructor(
  all: List<PublicationMetadataItem>,
  identifierIndexes: List<Int>,
  languageIndexes: List<Int>,
  titleIndexes: List<Int>,
  public val uniqueIdentifier: PublicationMetadataItem?,
) : ManifestIndex(
  all,
  identifierIndexes,
  languageIndexes,
  titleIndexes,
  PublicationMetadataType.EPUB_PUBLICATION_METADATA,
) {

  /**
   * Writes bare fields into an object opened by the caller; a null identifier is written as an
   * explicit null field because fromJson throws when the key is absent.
   */
  override fun write(generator: JsonGenerator) {
    super.write(generator)
    if (uniqueIdentifier != null) {
      generator.writeFieldName("uniqueIdentifier")
      generator.writeStartObject()
      uniqueIdentifier.serialize(generator = generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("uniqueIdentifier")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): EpubPublicationMetadata {
      val all = (
        node.get("all")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'all'"
          )
        ).map { element ->
        if (element !is ObjectNode) {
          throw IOException(
            "JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: $element"
          )
        }
        PublicationMetadataItem.parse(node = element)
      }
      // Index lists are read element by element with asInt(), with no check here that they fall within
      // the bounds of "all".
      val identifierIndexes = (
        node.get("identifierIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'identifierIndexes'"
          )
        ).map { element ->
        element.asInt()
      }
      // asInt does not reject non-numbers: 2.0 becomes 2 and a text value such as "abc" becomes 0.
      val languageIndexes = (
        node.get("languageIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'languageIndexes'"
          )
        ).map { element ->
        element.asInt()
      }
      val titleIndexes = (
        node.get("titleIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'titleIndexes'"
          )
        ).map { element ->
        element.asInt()
      }
      val uniqueIdentifier = (
        node.get("uniqueIdentifier")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'uniqueIdentifier'"
          )
        ).run {
        // Three cases: a JSON null gives no identifier, an object is parsed as an item, and any
        // other value, such as a string or an array, throws.
        when {
          isNull -> null
          else -> {
            if (this !is ObjectNode) {
              throw IOException(
                "JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: $this"
              )
            }
            PublicationMetadataItem.parse(node = this)
          }
        }
      }
      return EpubPublicationMetadata(
        all,
        identifierIndexes,
        languageIndexes,
        titleIndexes,
        uniqueIdentifier,
      )
    }
  }
}
