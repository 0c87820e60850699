package app.publication.epub

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem
import app.contentdocument.PublicationMetadataType
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * EPUB metadata index: the shared metadata lists plus an optional unique identifier, with the type
 * fixed to EPUB publication metadata.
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

  override fun write(generator: g) {
    super.write(generator)
    // The unique identifier is nested as an object when present. When absent it is written as an
    // explicit null, because fromJson requires the key.
    if (uniqueIdentifier != null) {
      generator.B0("uniqueIdentifier")
      generator.a1()
      uniqueIdentifier.serialize(generator = generator)
      generator.y0()
    } else {
      generator.D0("uniqueIdentifier")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): EpubPublicationMetadata {
      val all = (
        node.A("all")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'all'"
          )
        ).map { element ->
        if (element !is q_2) {
          throw IOException(
            "JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: $element"
          )
        }
        PublicationMetadataItem.parse(node = element)
      }
      // Index lists are read element by element with r(), with no check here that they fall within
      // the bounds of "all".
      val identifierIndexes = (
        node.A("identifierIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'identifierIndexes'"
          )
        ).map { element ->
        element.r()
      }
      val languageIndexes = (
        node.A("languageIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'languageIndexes'"
          )
        ).map { element ->
        element.r()
      }
      val titleIndexes = (
        node.A("titleIndexes")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'titleIndexes'"
          )
        ).map { element ->
        element.r()
      }
      val uniqueIdentifier = (
        node.A("uniqueIdentifier")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationMetadataData: 'uniqueIdentifier'"
          )
        ).run {
        // A null identifier is kept as null, while a non-null value must be an object or parsing
        // throws.
        when {
          E() -> null
          else -> {
            if (this !is q_2) {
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
