/*
 * Defines the load responses that pass a loaded EPUB or PDF publication across the native bridge,
 * and maps each of them to and from JSON. All three subclasses write readerPublication and
 * publication as nested objects plus a numeric publicationId, and the resource-provider variant
 * adds a quabeTecEntries array. Writers emit their fields after the base output and supply the
 * braces of each nested object themselves, while the nested types write only their own fields.
 * Parsers read by field name, reject absent fields and non-object nested values with IOException,
 * and convert publicationId with asInt.
 */
package app.engine.notification

import app.publication.epub.EpubPublicationData
import app.publication.pdf.PdfPublicationData
import app.quabetec.QuabeTecEntry
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ReaderPublicationData
import java.io.IOException

/**
 * Messages whose type starts with "IReadingSystemEngineLoad".
 */
internal sealed class LoadNotification(type: String) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Its properties are public, unlike those of the resource-provider variant, so receivers can
     * read the parsed reader data, EPUB data and id directly.
     */
    class LoadEpubNotification(
        val readerPublication: ReaderPublicationData,
        val publication: EpubPublicationData,
        val publicationId: Int
    ) : LoadNotification("IReadingSystemEngineLoadEpubResponse") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            // Output order is readerPublication, then publication, then publicationId; parse does
            // not rely on this order.
            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()

            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.write(generator)
            generator.writeEndObject()

            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        internal companion object {
            /**
             * Each nested value is checked to be an ObjectNode before its parser runs, so a string
             * or array in its place throws, with the offending JSON included in the message.
             */
            fun parse(node: ObjectNode): LoadEpubNotification {
                val readerPublication =
                    node.get("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readerPublication'")
                if (readerPublication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.get("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publication'")
                if (publication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $publication")
                }
                val publicationValue = EpubPublicationData.parse(publication)

                val publicationId =
                    node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publicationId'")
                // A non-numeric publicationId becomes 0 rather than failing, because asInt
                // converts instead of validating.
                val publicationIdValue = publicationId.asInt()

                return LoadEpubNotification(readerPublicationValue, publicationValue, publicationIdValue)
            }
        }
    }

    /**
     * Extends the EPUB load response with a list of QuabeTecEntry items that travel alongside the
     * publication.
     */
    class LoadEpubWithResourceProviderNotification(
        private val readerPublication: ReaderPublicationData,
        private val publication: EpubPublicationData,
        private val publicationId: Int,
        private val quabeTecEntries: List<QuabeTecEntry>
    ) : LoadNotification("IReadingSystemEngineLoadEpubWithResourceProviderResponse") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()

            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.write(generator)
            generator.writeEndObject()

            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)

            generator.writeFieldName("quabeTecEntries")
            // Each entry becomes its own object inside the array; an empty list still writes an
            // empty array, which parse reads back as an empty list.
            generator.writeStartArray()
            for (item in quabeTecEntries) {
                generator.writeStartObject()
                item.write(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        }

        internal companion object {
            fun parse(node: ObjectNode): LoadEpubWithResourceProviderNotification {
                val readerPublication =
                    node.get("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readerPublication'")
                if (readerPublication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.get("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publication'")
                if (publication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $publication")
                }
                val publicationValue = EpubPublicationData.parse(publication)

                val publicationId =
                    node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publicationId'")
                val publicationIdValue = publicationId.asInt()

                // The key is required even when there are no entries, so a sender must send an
                // empty array rather than leave the key out.
                val quabeTecEntries =
                    node.get("quabeTecEntries") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'quabeTecEntries'")
                // buildList walks the node's elements in order, so entries keep their array order;
                // the first element that is not an object aborts the whole parse.
                val quabeTecEntriesValue = buildList {
                    for (item in quabeTecEntries) {
                        if (item !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing QuabeTecEntry. Actual: $item")
                        }
                        add(QuabeTecEntry.parse(item))
                    }
                }

                return LoadEpubWithResourceProviderNotification(
                    readerPublicationValue,
                    publicationValue,
                    publicationIdValue,
                    quabeTecEntriesValue
                )
            }
        }
    }

    /**
     * Has the same shape as LoadEpubNotification but carries PDF publication data, whose reader
     * and writer are fromJson and write.
     */
    class LoadPdfNotification(
        val readerPublication: ReaderPublicationData,
        val publication: PdfPublicationData,
        val publicationId: Int
    ) : LoadNotification("IReadingSystemEngineLoadPdfResponse") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("readerPublication")
            generator.writeStartObject()
            readerPublication.writeTo(generator)
            generator.writeEndObject()

            generator.writeFieldName("publication")
            generator.writeStartObject()
            publication.write(generator)
            generator.writeEndObject()

            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        internal companion object {
            fun parse(node: ObjectNode): LoadPdfNotification {
                val readerPublication =
                    node.get("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readerPublication'")
                if (readerPublication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.get("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publication'")
                if (publication !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PdfPublicationData. Actual: $publication")
                }
                // PDF data is built through fromJson rather than a parse method, and the object
                // check above still guards it.
                val publicationValue = PdfPublicationData.fromJson(publication)

                val publicationId =
                    node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publicationId'")
                val publicationIdValue = publicationId.asInt()

                return LoadPdfNotification(readerPublicationValue, publicationValue, publicationIdValue)
            }
        }
    }

}
