/*
 * Defines the three load messages exchanged as JSON through NativeMessage: EPUB from a numbered
 * data source, EPUB through native resource provider options, and PDF from a numbered data source.
 * Each subclass passes its own type string to NativeMessage and writes its properties in writeTo.
 * Its companion Parser rebuilds it from an ObjectNode using the same property names. writeTo emits
 * only name/value pairs, so the caller must already have opened the enclosing JSON object and must
 * close it afterwards. Parsing stops with an IOException at the first missing required property or
 * non-object nested value.
 */
package app.engine.notification

import app.layout.penalty.EpubReaderPublicationOptions
import app.nativebridge.NativeMessage
import app.publication.pdf.PdfPublicationOptions
import app.reader.options.PdfReaderPublicationOptions
import app.zip.archive.ZipResourceProviderOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ReadingSessionOptions
import java.io.IOException

/**
 * The sealed hierarchy limits load messages to the three nested classes. This override only
 * delegates, so each subclass calls super.writeTo first, and whatever NativeMessage writes comes
 * before the subclass properties.
 */
sealed class LoadRequest(type: String) : NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Loads an EPUB from the data source identified by dataSourceId with the declared
     * dataSourceSize. zipResourceProviderOptions is the only optional property, and it is left out
     * of the JSON when null.
     */
    class LoadEpubRequest(
        private val dataSourceId: Int,
        private val dataSourceSize: Long,
        private val encryptionMethodNames: List<String>,
        private val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        private val readingSessionOptions: ReadingSessionOptions,
        private val zipResourceProviderOptions: ZipResourceProviderOptions?
    ) : LoadRequest(type = "IReadingSystemEngineLoadEpubRequest") {

        /**
         * Properties are written in a fixed order: data source id and size, the encryption names,
         * the two required nested objects, and last the optional zip options.
         */
        override  fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("dataSourceId")
            generator.writeNumber(dataSourceId)
            generator.writeFieldName("dataSourceSize")
            generator.writeNumber(dataSourceSize)
            generator.writeFieldName("encryptionMethodNames")
            // The list is written as a JSON array in list order. An empty list gives [] rather
            // than dropping the field, which matters because the parser requires the field to be
            // present.
            generator.writeStartArray()
            for(name in encryptionMethodNames) {
                generator.writeString(name)
            }
            generator.writeEndArray()
            generator.writeFieldName("epubReaderPublicationOptions")
            // Each nested options object is opened and closed here, so writeJson must write only
            // fields. Dropping either call would leave the JSON unbalanced or merge the nested
            // fields into this object.
            generator.writeStartObject()
            epubReaderPublicationOptions.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("readingSessionOptions")
            generator.writeStartObject()
            readingSessionOptions.writeJson(generator)
            generator.writeEndObject()

            // Write the option value if present
            zipResourceProviderOptions?.let {
                // An absent field is how null is expressed, and the parser maps a missing property
                // back to null. Writing an explicit JSON null here would not round-trip.
                generator.writeFieldName("zipResourceProviderOptions")
                generator.writeStartObject()
                zipResourceProviderOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }

        companion object Parser {
            /**
             * Reads properties in constructor order and throws on the first missing one. An input
             * lacking both dataSourceId and dataSourceSize therefore reports only dataSourceId.
             * Scalars use Jackson's lenient as* conversions, which fall back to 0 instead of
             * failing, so the text "abc" for dataSourceId yields 0.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LoadEpubRequest {
                val dataSourceId: Int
                val dataSourceIdNode = node.get("dataSourceId")
                if (dataSourceIdNode != null) {
                    dataSourceId = dataSourceIdNode.asInt()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceId'")
                }
                val dataSourceSize: Long
                val dataSourceSizeNode = node.get("dataSourceSize")
                if (dataSourceSizeNode != null) {
                    // Read as a Long so that sizes above Int.MAX_VALUE, such as 3000000000,
                    // survive the round trip started by writeNumber(Long).
                    dataSourceSize = dataSourceSizeNode.asLong()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpub: 'dataSourceSize'")
                }
                val encryptionMethodNames: List<String>
                val encryptionMethodNamesNode = node.get("encryptionMethodNames")
                if (encryptionMethodNamesNode != null) {
                    // JsonNode iterates its elements, so an array gives one string per element in
                    // order. A scalar such as "x" has no elements and yields an empty list.
                    // Numeric elements become their text, so 7 becomes "7".
                    encryptionMethodNames = encryptionMethodNamesNode.map { element -> element.asText() }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpub: 'encryptionMethodNames'")
                }
                val epubReaderPublicationOptions: EpubReaderPublicationOptions
                val epubReaderPublicationOptionsNode = node.get("epubReaderPublicationOptions")
                if (epubReaderPublicationOptionsNode != null) {
                    // Only an ObjectNode is accepted because the nested parser takes an
                    // ObjectNode. An array or scalar here throws, with the offending node in the
                    // message.
                    epubReaderPublicationOptions = when (epubReaderPublicationOptionsNode) {
                        is ObjectNode -> EpubReaderPublicationOptions.parse(epubReaderPublicationOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $epubReaderPublicationOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpub: 'epubReaderPublicationOptions'")
                }
                val readingSessionOptions: ReadingSessionOptions
                val readingSessionOptionsNode = node.get("readingSessionOptions")
                if (readingSessionOptionsNode != null) {
                    readingSessionOptions = when (readingSessionOptionsNode) {
                        is ObjectNode -> ReadingSessionOptions.parse(readingSessionOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpub: 'readingSessionOptions'")
                }
                var zipResourceProviderOptions: ZipResourceProviderOptions?
                val zipResourceProviderOptionsNode = node.get("zipResourceProviderOptions")
                // node.get returns null only when the property is absent. An explicit JSON null
                // arrives as a null node, fails the ObjectNode check and throws instead of
                // becoming null.
                if (zipResourceProviderOptionsNode != null) {
                    zipResourceProviderOptions = when (zipResourceProviderOptionsNode) {
                        is ObjectNode -> ZipResourceProviderOptions.parseFromNode(zipResourceProviderOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing ZipResourceProviderOptions. Actual: $zipResourceProviderOptionsNode")
                    }
                } else {
                    zipResourceProviderOptions = null
                }
                // Reaching this point means every required property was present, while
                // zipResourceProviderOptions may still be null.
                return LoadEpubRequest(dataSourceId, dataSourceSize, encryptionMethodNames, epubReaderPublicationOptions, readingSessionOptions, zipResourceProviderOptions,)
            }
        }
    }

    /**
     * Loads an EPUB through native resource provider options instead of a data source id and size.
     * The internal constructor keeps direct construction inside this module, so code elsewhere
     * obtains one through parse.
     */
    class LoadEpubWithResourceProviderRequest internal constructor(
        private val epubReaderPublicationOptions: EpubReaderPublicationOptions,
        private val readingSessionOptions: ReadingSessionOptions,
        private val resourceProviderOptions: NativeResourceProviderOptions,
        private val ocfHashSignature: String,
        private val enableBuiltinEncryptionMethods: Boolean
    ) : LoadRequest(type = "IReadingSystemEngineLoadEpubWithResourceProviderRequest") {

        /**
         * Unlike LoadEpubRequest, every property here is required and always written. The resource
         * provider options use serialize rather than writeJson, but they are framed by the same
         * start and end object pair.
         */
        override  fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("epubReaderPublicationOptions")
            generator.writeStartObject()
            epubReaderPublicationOptions.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("readingSessionOptions")
            generator.writeStartObject()
            readingSessionOptions.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("resourceProviderOptions")
            generator.writeStartObject()
            resourceProviderOptions.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("ocfHashSignature")
            generator.writeString(ocfHashSignature)
            generator.writeFieldName("enableBuiltinEncryptionMethods")
            generator.writeBoolean(enableBuiltinEncryptionMethods)
        }

        companion object Parser {
            /**
             * Follows writeTo's property order. Its error messages name
             * LoadEpubWithResourceProvider, so a failure points at this message rather than at the
             * data-source EPUB variant.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LoadEpubWithResourceProviderRequest {
                val epubReaderPublicationOptions: EpubReaderPublicationOptions
                val epubReaderPublicationOptionsNode = node.get("epubReaderPublicationOptions")
                if (epubReaderPublicationOptionsNode != null) {
                    epubReaderPublicationOptions = when (epubReaderPublicationOptionsNode) {
                        is ObjectNode -> EpubReaderPublicationOptions.parse(epubReaderPublicationOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $epubReaderPublicationOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'epubReaderPublicationOptions'")
                }
                val readingSessionOptions: ReadingSessionOptions
                val readingSessionOptionsNode = node.get("readingSessionOptions")
                if (readingSessionOptionsNode != null) {
                    readingSessionOptions = when (readingSessionOptionsNode) {
                        is ObjectNode -> ReadingSessionOptions.parse(readingSessionOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'readingSessionOptions'")
                }
                val resourceProviderOptions: NativeResourceProviderOptions
                val resourceProviderOptionsNode = node.get("resourceProviderOptions")
                if (resourceProviderOptionsNode != null) {
                    // The resource provider options are parsed through the parse function on
                    // NativeResourceProviderOptions' companion.
                    resourceProviderOptions = when (resourceProviderOptionsNode) {
                        is ObjectNode -> NativeResourceProviderOptions.parse(resourceProviderOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing NativeResourceProviderOptions. Actual: $resourceProviderOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'resourceProviderOptions'")
                }
                val ocfHashSignature: String
                val ocfHashSignatureNode = node.get("ocfHashSignature")
                if (ocfHashSignatureNode != null) {
                    // asText does not require a text node: a numeric value such as 42 is accepted
                    // and becomes "42".
                    ocfHashSignature = ocfHashSignatureNode.asText()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'ocfHashSignature'")
                }
                val enableBuiltinEncryptionMethods: Boolean
                val enableBuiltinEncryptionMethodsNode = node.get("enableBuiltinEncryptionMethods")
                if (enableBuiltinEncryptionMethodsNode != null) {
                    // asBoolean gives true only for a boolean true, the text "true" or a non-zero
                    // number. Any other value, such as "yes", gives false rather than an error.
                    enableBuiltinEncryptionMethods = enableBuiltinEncryptionMethodsNode.asBoolean()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadEpubWithResourceProvider: 'enableBuiltinEncryptionMethods'")
                }
                return LoadEpubWithResourceProviderRequest(epubReaderPublicationOptions, readingSessionOptions, resourceProviderOptions, ocfHashSignature, enableBuiltinEncryptionMethods,)
            }
        }
    }

    /**
     * Loads a PDF from a numbered data source. Unlike LoadEpubRequest, it has no encryption method
     * list and no optional properties, and it carries two PDF-specific option objects.
     */
    class LoadPdfRequest(
        private val dataSourceId: Int,
        private val dataSourceSize: Long,
        private val readingSessionOptions: ReadingSessionOptions,
        private val pdfPublicationOptions: PdfPublicationOptions,
        private val pdfReaderPublicationOptions: PdfReaderPublicationOptions
    ) : LoadRequest(type = "IReadingSystemEngineLoadPdfRequest") {

        /**
         * Property order is id, size, session options, publication options, then reader options.
         * Each nested object is framed here so that its writer emits only fields.
         */
        override  fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("dataSourceId")
            generator.writeNumber(dataSourceId)
            generator.writeFieldName("dataSourceSize")
            generator.writeNumber(dataSourceSize)
            generator.writeFieldName("readingSessionOptions")
            generator.writeStartObject()
            readingSessionOptions.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("pdfPublicationOptions")
            generator.writeStartObject()
            pdfPublicationOptions.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("pdfReaderPublicationOptions")
            generator.writeStartObject()
            // The reader options use write, while the other nested options use writeJson. The
            // parser reads them through PdfReaderPublicationOptions.parse to match.
            pdfReaderPublicationOptions.write(generator)
            generator.writeEndObject()
        }

        /**
         * Reads the same property names that writeTo writes and throws IOException on the first
         * missing or non-object field.
         */
        companion object Parser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LoadPdfRequest {
                val dataSourceId: Int
                val dataSourceIdNode = node.get("dataSourceId")
                if (dataSourceIdNode != null) {
                    dataSourceId = dataSourceIdNode.asInt()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceId'")
                }
                val dataSourceSize: Long
                val dataSourceSizeNode = node.get("dataSourceSize")
                if (dataSourceSizeNode != null) {
                    dataSourceSize = dataSourceSizeNode.asLong()
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadPdf: 'dataSourceSize'")
                }
                val readingSessionOptions: ReadingSessionOptions
                val readingSessionOptionsNode = node.get("readingSessionOptions")
                if (readingSessionOptionsNode != null) {
                    readingSessionOptions = when (readingSessionOptionsNode) {
                        is ObjectNode -> ReadingSessionOptions.parse(readingSessionOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing ReadingSessionOptions. Actual: $readingSessionOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadPdf: 'readingSessionOptions'")
                }
                val pdfPublicationOptions: PdfPublicationOptions
                val pdfPublicationOptionsNode = node.get("pdfPublicationOptions")
                if (pdfPublicationOptionsNode != null) {
                    // PdfPublicationOptions is read with fromJson, the counterpart of the
                    // writeJson call in writeTo.
                    pdfPublicationOptions = when (pdfPublicationOptionsNode) {
                        is ObjectNode -> PdfPublicationOptions.fromJson(pdfPublicationOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing PdfPublicationOptions. Actual: $pdfPublicationOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfPublicationOptions'")
                }
                val pdfReaderPublicationOptions: PdfReaderPublicationOptions
                val pdfReaderPublicationOptionsNode = node.get("pdfReaderPublicationOptions")
                if (pdfReaderPublicationOptionsNode != null) {
                    pdfReaderPublicationOptions = when (pdfReaderPublicationOptionsNode) {
                        is ObjectNode -> PdfReaderPublicationOptions.parse(pdfReaderPublicationOptionsNode)
                        else -> throw IOException("JsonParser: Expected an object when parsing PdfReaderPublicationOptions. Actual: $pdfReaderPublicationOptionsNode")
                    }
                } else {
                    throw IOException("JsonParser: Property missing when parsing LoadPdf: 'pdfReaderPublicationOptions'")
                }
                return LoadPdfRequest(dataSourceId, dataSourceSize, readingSessionOptions, pdfPublicationOptions, pdfReaderPublicationOptions,)
            }
        }
    }
}
