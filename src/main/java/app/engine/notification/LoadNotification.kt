package app.engine.notification

import app.publication.epub.EpubPublicationData
import app.publication.pdf.PdfPublicationData
import app.quabetec.QuabeTecEntry
import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.ReaderPublicationData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Messages whose type starts with "IReadingSystemEngineLoad".
 */
internal sealed class LoadNotification(type: String) : NativeMessage(type) {

    /**
     * Adds nothing beyond the base type field; each subclass writes its own fields after calling
     * this.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * Carries the reader publication, the EPUB data and its numeric id, in that field order.
     */
    class LoadEpubNotification(
        val readerPublication: ReaderPublicationData,
        val publication: EpubPublicationData,
        val publicationId: Int
    ) : LoadNotification("IReadingSystemEngineLoadEpubResponse") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            // Nested values are wrapped in explicit start and end calls because their writers emit
            // only fields.
            generator.B0("readerPublication")
            generator.a1()
            readerPublication.writeTo(generator)
            generator.y0()

            generator.B0("publication")
            generator.a1()
            publication.write(generator)
            generator.y0()

            generator.B0("publicationId")
            generator.G0(publicationId)
        }

        internal companion object {
            /**
             * Fields are read in the order they are written; each is required and a missing or
             * wrongly shaped one throws IOException.
             */
            fun parse(node: q_2): LoadEpubNotification {
                val readerPublication =
                    node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readerPublication'")
                if (readerPublication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publication'")
                if (publication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $publication")
                }
                val publicationValue = EpubPublicationData.parse(publication)

                val publicationId =
                    node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpub: 'publicationId'")
                val publicationIdValue = publicationId.r()

                return LoadEpubNotification(readerPublicationValue, publicationValue, publicationIdValue)
            }
        }
    }

    /**
     * Same as the EPUB load response plus the XML encryption entries; these fields are private and
     * reachable only through writeTo.
     */
    class LoadEpubWithResourceProviderNotification(
        private val readerPublication: ReaderPublicationData,
        private val publication: EpubPublicationData,
        private val publicationId: Int,
        private val quabeTecEntries: List<QuabeTecEntry>
    ) : LoadNotification("IReadingSystemEngineLoadEpubWithResourceProviderResponse") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            generator.B0("readerPublication")
            generator.a1()
            readerPublication.writeTo(generator)
            generator.y0()

            generator.B0("publication")
            generator.a1()
            publication.write(generator)
            generator.y0()

            generator.B0("publicationId")
            generator.G0(publicationId)

            // The list is always written, even when empty, since parse treats a missing key as an
            // error.
            generator.B0("quabeTecEntries")
            generator.W0()
            for (item in quabeTecEntries) {
                generator.a1()
                item.write(generator)
                generator.y0()
            }
            generator.x0()
        }

        internal companion object {
            fun parse(node: q_2): LoadEpubWithResourceProviderNotification {
                val readerPublication =
                    node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readerPublication'")
                if (readerPublication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publication'")
                if (publication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing EpubPublicationData. Actual: $publication")
                }
                val publicationValue = EpubPublicationData.parse(publication)

                val publicationId =
                    node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'publicationId'")
                val publicationIdValue = publicationId.r()

                val quabeTecEntries =
                    node.A("quabeTecEntries") ?: throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'quabeTecEntries'")
                // Unlike the resource manifest there is no null check here, so an empty array
                // gives an empty list and each element must be an object.
                val quabeTecEntriesValue = buildList {
                    for (item in quabeTecEntries) {
                        if (item !is q_2) {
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
     * Same layout as the EPUB load response with PDF publication data instead.
     */
    class LoadPdfNotification(
        val readerPublication: ReaderPublicationData,
        val publication: PdfPublicationData,
        val publicationId: Int
    ) : LoadNotification("IReadingSystemEngineLoadPdfResponse") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            generator.B0("readerPublication")
            generator.a1()
            readerPublication.writeTo(generator)
            generator.y0()

            generator.B0("publication")
            generator.a1()
            publication.write(generator)
            generator.y0()

            generator.B0("publicationId")
            generator.G0(publicationId)
        }

        internal companion object {
            /**
             * Each nested value is checked to be an object before its parser is called, so a
             * scalar or array fails with a message naming the expected type.
             */
            fun parse(node: q_2): LoadPdfNotification {
                val readerPublication =
                    node.A("readerPublication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readerPublication'")
                if (readerPublication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationData. Actual: $readerPublication")
                }
                val readerPublicationValue = ReaderPublicationData.parse(readerPublication)

                val publication =
                    node.A("publication") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publication'")
                if (publication !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing PdfPublicationData. Actual: $publication")
                }
                val publicationValue = PdfPublicationData.fromJson(publication)

                val publicationId =
                    node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LoadPdf: 'publicationId'")
                val publicationIdValue = publicationId.r()

                return LoadPdfNotification(readerPublicationValue, publicationValue, publicationIdValue)
            }
        }
    }

}
