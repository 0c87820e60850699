/*
 * Converts an EPUB publication to and from a Jackson JSON tree, adding a cover image URL and EPUB
 * metadata to the fields shared through PublicationData. write streams the fields into a JSON
 * object the caller has already opened, delegating the shared fields to the superclass and the
 * metadata to EpubPublicationMetadata.write. parse is the reverse path: it reads each field from
 * an ObjectNode, passes the shared ones to their own parsers and builds the instance. Each key
 * parse reads is required, so write has to emit coverImageUrl and metadata even when there is
 * nothing to put in them.
 */
package app.publication.epub

import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentFlowMode
import app.contentdocument.ContentDocumentLayout
import app.contentdocument.PageProgressionDirection
import app.contentdocument.PublicationData
import app.contentdocument.PublicationFormat
import app.contentdocument.PublicationOrientation
import app.contentdocument.SyntheticSpreadBehavior
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The superclass call fixes the format to PublicationFormat.EPUB, so callers supply every shared
 * field except the format.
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
   * Writes fields only, with no enclosing braces, so the caller must open the object first; the
   * superclass writes its fields before the EPUB-specific ones.
   */
  override fun write(generator: JsonGenerator) {
    super.write(generator)
    if (coverImageUrl != null) {
      generator.writeFieldName("coverImageUrl")
      generator.writeString(coverImageUrl)
    } else {
      // A null cover is written as an explicit null field rather than left out, because parse
      // throws when "coverImageUrl" is absent.
      generator.writeNullField("coverImageUrl")
    }
    generator.writeFieldName("metadata")
    // metadata.write also writes bare fields, so this method opens and closes the nested object
    // around it.
    generator.writeStartObject()
    metadata.write(generator)
    generator.writeEndObject()
  }

  public companion object {
    /**
     * node.get returns null only when a key is absent, and that case throws an IOException naming
     * the key; an explicit JSON null comes back as a NullNode and is passed on to the field's
     * parser.
     */
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): EpubPublicationData {
      val defaultLayout = ContentDocumentLayout.parse(
        node.get("defaultLayout")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'defaultLayout'"
          ),
      )
      // The signature is read with asText(), so no type check is made on this value here.
      val hashSignature = (
        node.get("hashSignature")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'hashSignature'"
          )
        ).asText()
      val pageProgressionDirection = PageProgressionDirection.fromJson(
        node.get("pageProgressionDirection")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'pageProgressionDirection'"
          ),
      )
      val preferredFlowMode = ContentDocumentFlowMode.fromJson(
        node.get("preferredFlowMode")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredFlowMode'"
          ),
      )
      val preferredOrientation = PublicationOrientation.fromJson(
        node.get("preferredOrientation")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredOrientation'"
          ),
      )
      val preferredSyntheticSpreadBehavior = SyntheticSpreadBehavior.parse(
        node.get("preferredSyntheticSpreadBehavior")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'preferredSyntheticSpreadBehavior'"
          ),
      )
      // Each spine element must be an object, and the first element that is not aborts the whole
      // parse; an empty array gives an empty spine.
      val spine = (
        node.get("spine")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'spine'"
          )
        ).map { element ->
        if (element !is ObjectNode) {
          throw IOException(
            "JsonParser: Expected an object when parsing ContentDocumentData. Actual: $element"
          )
        }
        ContentDocumentData.fromJson(node = element)
      }
      // Unlike metadata, this key accepts a JSON null, which is how write records a missing cover.
      val coverImageUrl = (
        node.get("coverImageUrl")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'coverImageUrl'"
          )
        ).run {
        // An explicit null becomes a null URL. Any other value is read with asText().
        when {
          isNull -> null
          else -> asText()
        }
      }
      val metadata = (
        node.get("metadata")
          ?: throw IOException(
            "JsonParser: Property missing when parsing EpubPublicationData: 'metadata'"
          )
        ).run {
        // A JSON null here is a NullNode, not an ObjectNode, so it throws rather than giving null
        // metadata.
        if (this !is ObjectNode) {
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
