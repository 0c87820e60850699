package app.publication.epub

import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentFlowMode
import app.contentdocument.ContentDocumentLayout
import app.contentdocument.PageProgressionDirection
import app.contentdocument.PublicationData
import app.contentdocument.PublicationFormat
import app.contentdocument.PublicationOrientation
import app.contentdocument.SyntheticSpreadBehavior
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * EPUB publication record that adds a nullable cover image URL and EPUB metadata to the shared
 * publication fields, with the format fixed to EPUB.
 */
class EpubPublicationData constructor(
  defaultLayout: ContentDocumentLayout,
  hashSignature: String,
  pageProgressionDirection: PageProgressionDirection,
  preferredFlowMode: ContentDocumentFlowMode,
  preferredOrientation: PublicationOrientation,
  preferredSyntheticSpreadBehavior: SyntheticSpreadBehavior,
  spine: List<ContentDocumentData>,
  public val coverImageUrl: String?,
  public val metadata: EpubPublicationMetadata,
) : PublicationData(
  defaultLayout,
  hashSignature,
  pageProgressionDirection,
  preferredFlowMode,
  preferredOrientation,
  preferredSyntheticSpreadBehavior,
  spine,
  PublicationFormat.EPUB,
) {

  /**
   * Base fields are written first, then the EPUB-only fields, so the output is one flat object
   * with "coverImageUrl" and "metadata" after the shared keys.
   */
  override fun write(generator: g) {
    super.write(generator)
    if (coverImageUrl != null) {
      generator.B0("coverImageUrl")
      generator.e1(coverImageUrl)
    } else {
      // A null cover is written as an explicit null field rather than left out, because parse
      // throws when "coverImageUrl" is absent.
      generator.D0("coverImageUrl")
    }
    // Metadata is written as a nested object, and the caller must already have opened the
    // enclosing object.
    generator.B0("metadata")
    generator.a1()
    metadata.write(generator)
    generator.y0()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: q_2): EpubPublicationData {
      val defaultLayout = ContentDocumentLayout.parse(
        node.A("defaultLayout")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'defaultLayout'"
          ),
      )
      // The signature is read with w(), so no type check is made on this value here.
      val hashSignature = (
        node.A("hashSignature")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'hashSignature'"
          )
        ).w()
      val pageProgressionDirection = PageProgressionDirection.fromJson(
        node.A("pageProgressionDirection")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'pageProgressionDirection'"
          ),
      )
      val preferredFlowMode = ContentDocumentFlowMode.fromJson(
        node.A("preferredFlowMode")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredFlowMode'"
          ),
      )
      val preferredOrientation = PublicationOrientation.fromJson(
        node.A("preferredOrientation")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredOrientation'"
          ),
      )
      val preferredSyntheticSpreadBehavior = SyntheticSpreadBehavior.parse(
        node.A("preferredSyntheticSpreadBehavior")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredSyntheticSpreadBehavior'"
          ),
      )
      // Each spine entry must be an object. The first non-object throws and aborts the whole
      // parse, and an empty array gives an empty spine.
      val spine = (
        node.A("spine")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'spine'"
          )
        ).map { element ->
        if (element !is q_2) {
          throw IOException(
            "JsonParser: Expected an object when parsing ContentDocumentData. Actual: $element"
          )
        }
        ContentDocumentData.fromJson(node = element)
      }
      val coverImageUrl = (
        node.A("coverImageUrl")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'coverImageUrl'"
          )
        ).run {
        // An explicit null becomes a null URL. Any other value is read with w().
        when {
          E() -> null
          else -> w()
        }
      }
      val metadata = (
        node.A("metadata")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'metadata'"
          )
        ).run {
        // Metadata must be an object, so a null or scalar value throws instead of producing
        // default metadata.
        if (this !is q_2) {
          throw IOException(
            "JsonParser: Expected an object when parsing EpubPublicationMetadataData. Actual: $this"
          )
        }
        EpubPublicationMetadata.fromJson(node = this)
      }
      return EpubPublicationData(
        defaultLayout,
        hashSignature,
        pageProgressionDirection,
        preferredFlowMode,
        preferredOrientation,
        preferredSyntheticSpreadBehavior,
        spine,
        coverImageUrl,
        metadata,
      )
    }
  }
}
