/*
 * Converts EPUB publication settings to and from Jackson JSON. writeJson emits each setting as a
 * named field into an object the caller has already opened, and the companion parse rebuilds an
 * instance from an ObjectNode. Nested settings are wrapped in start and end object calls, so each
 * nested writer emits only its own fields. parse hands each nested ObjectNode to that type's own
 * reader. Missing fields fall back to the constructor defaults, and a nested field that is present
 * but not an object raises IOException.
 */
package app.layout.penalty

import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for an EPUB publication, serialized by writeJson and read back by parse. Every
 * default here must match the fallback parse uses for a missing field, or a round trip through
 * JSON would change the value.
 */
data class EpubReaderPublicationOptions(
    val allowDocumentScripting: Boolean = true,
    val customPublicationCss: CustomCssOptions = CustomCssOptions(),
    val elementWhitelistOptions: ElementWhitelistOptions = ElementWhitelistOptions(),
    val enableMediaStreaming: Boolean = false,
    val fixedLayoutStyleOptions: FixedLayoutStyleOptions = FixedLayoutStyleOptions(),
    val mediaOverlayOptions: MediaOverlayOptions = MediaOverlayOptions(),
    val pageCountEstimationAlgorithm: PageCountEstimation = PageCountEstimation.FileSizeEstimation(),
    val preventDefaultContextMenuOnMediaElements: Boolean = false,
    val reflowOptions: EpubReflowOptions = EpubReflowOptions(),
    val remoteResourcesNonScriptedDocumentsOptions: EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val remoteResourcesScriptedDocumentsOptions: EpubRemoteResourceOptions = EpubRemoteResourceOptions(),
    val textSplitOptions: TextNodeSplitOptions = TextNodeSplitOptions(),
    val additionalLocatorUrls: List<String> = listOf(),
    val clipboardOptions: ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
    val defaultLocatorUrl: String? = null,
    val preventDefaultContextMenu: Boolean = false,
    val preventDragAndDropActions: Boolean = true
) {
    /**
     * Writes fields only, with no enclosing start or end object, so the caller must open an object
     * before this call and close it afterwards. Jackson rejects writeFieldName when no object is
     * open. Fields go out in a fixed order, but parse looks each one up by name, so the order does
     * not matter when reading back.
     */
    fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("allowDocumentScripting")
        generator.writeBoolean(allowDocumentScripting)

        generator.writeFieldName("customPublicationCss")
        // Each nested option type gets its own JSON object here, and the nested writer fills in
        // its fields between these start and end calls.
        generator.writeStartObject()
        customPublicationCss.writeTo(generator)
        generator.writeEndObject()

        generator.writeFieldName("elementWhitelistOptions")
        generator.writeStartObject()
        elementWhitelistOptions.writeTo(generator)
        generator.writeEndObject()

        generator.writeFieldName("enableMediaStreaming")
        generator.writeBoolean(enableMediaStreaming)

        generator.writeFieldName("fixedLayoutStyleOptions")
        generator.writeStartObject()
        fixedLayoutStyleOptions.writeTo(generator)
        generator.writeEndObject()

        generator.writeFieldName("mediaOverlayOptions")
        generator.writeStartObject()
        mediaOverlayOptions.writeTo(generator)
        generator.writeEndObject()

        generator.writeFieldName("pageCountEstimationAlgorithm")
        // parse requires this object to carry a "type" field of CHARACTERS or FILE_SIZE to pick
        // the concrete estimation class, and throws on any other value.
        generator.writeStartObject()
        pageCountEstimationAlgorithm.writeTo(generator)
        generator.writeEndObject()

        generator.writeFieldName("preventDefaultContextMenuOnMediaElements")
        generator.writeBoolean(preventDefaultContextMenuOnMediaElements)

        generator.writeFieldName("reflowOptions")
        generator.writeStartObject()
        reflowOptions.writeJson(generator)
        generator.writeEndObject()

        generator.writeFieldName("remoteResourcesNonScriptedDocumentsOptions")
        generator.writeStartObject()
        // Both remote-resource settings share one type and writer but go under separate keys, so
        // the scripted and non-scripted documents keep independent values.
        remoteResourcesNonScriptedDocumentsOptions.write(generator)
        generator.writeEndObject()

        generator.writeFieldName("remoteResourcesScriptedDocumentsOptions")
        generator.writeStartObject()
        remoteResourcesScriptedDocumentsOptions.write(generator)
        generator.writeEndObject()

        generator.writeFieldName("textSplitOptions")
        generator.writeStartObject()
        textSplitOptions.write(generator)
        generator.writeEndObject()

        generator.writeFieldName("additionalLocatorUrls")
        // The list is always written as an array, empty when there are no URLs, so parse gets back
        // an empty list either way.
        generator.writeStartArray()
        for (s in additionalLocatorUrls) {
            generator.writeString(s)
        }
        generator.writeEndArray()

        generator.writeFieldName("clipboardOptions")
        generator.writeStartObject()
        clipboardOptions.writeJson(generator)
        generator.writeEndObject()

        // A null defaultLocatorUrl leaves the field out entirely; parse reads a missing field
        // back as null.
        if (defaultLocatorUrl != null) {
            generator.writeFieldName("defaultLocatorUrl")
            generator.writeString(defaultLocatorUrl)
        }

        // These two flags follow the optional defaultLocatorUrl, so when that URL is null the
        // output simply has one field fewer before them.
        generator.writeFieldName("preventDefaultContextMenu")
        generator.writeBoolean(preventDefaultContextMenu)

        generator.writeFieldName("preventDragAndDropActions")
        generator.writeBoolean(preventDragAndDropActions)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): EpubReaderPublicationOptions {
            // node.get returns null only when the key is absent, so the default applies just in
            // that case. A present value that Jackson cannot read as a boolean, such as JSON null
            // or an object, makes asBoolean() return false instead. For example,
            // "allowDocumentScripting": null reads as false even though the default is true.
            val allowDocumentScripting = node.get("allowDocumentScripting")?.asBoolean() ?: true
            val customPublicationCss = node.get("customPublicationCss")?.let {
                // An explicit JSON null arrives as a NullNode, not a Kotlin null, so it fails this
                // check and throws rather than falling back to the default object.
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationCustomCssOptions. Actual: $it")
                }
                CustomCssOptions.fromJson(it)
            } ?: CustomCssOptions()
            val elementWhitelistOptions = node.get("elementWhitelistOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubElementWhitelistOptions. Actual: $it")
                }
                ElementWhitelistOptions.fromJson(it)
            } ?: ElementWhitelistOptions()
            val enableMediaStreaming = node.get("enableMediaStreaming")?.asBoolean() ?: false
            val fixedLayoutStyleOptions = node.get("fixedLayoutStyleOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubFixedLayoutStyleOptions. Actual: $it")
                }
                FixedLayoutStyleOptions.fromJson(it)
            } ?: FixedLayoutStyleOptions()
            val mediaOverlayOptions = node.get("mediaOverlayOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubMediaOverlayOptions. Actual: $it")
                }
                MediaOverlayOptions.fromJson(it)
            } ?: MediaOverlayOptions()
            // A missing algorithm field falls back to file-size estimation, the same choice as the
            // constructor default.
            val pageCountEstimationAlgorithm = node.get("pageCountEstimationAlgorithm")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubPageCountEstimationAlgorithm. Actual: $it")
                }
                // The "type" field selects the concrete algorithm
                val type = it.get("type").textValue()
                // textValue() yields null when "type" is not a JSON string. Such a value matches
                // neither branch and ends in the else throw, with 'null' shown in the message.
                when (type) {
                    "CHARACTERS" -> {
                        PageCountEstimation.CharactersEstimation.fromJson(it)
                    }
                    "FILE_SIZE" -> {
                        PageCountEstimation.FileSizeEstimation.fromJson(it)
                    }
                    else -> throw IOException("JsonParser: Unknown subtype value when parsing EpubPageCountEstimationAlgorithm: '$type'")
                }
            } ?: PageCountEstimation.FileSizeEstimation()
            val preventDefaultContextMenuOnMediaElements =
                node.get("preventDefaultContextMenuOnMediaElements")?.asBoolean() ?: false
            val reflowOptions = node.get("reflowOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubReflowOptions. Actual: $it")
                }
                EpubReflowOptions.fromJson(it)
            } ?: EpubReflowOptions()
            val remoteResourcesNonScriptedDocumentsOptions =
                node.get("remoteResourcesNonScriptedDocumentsOptions")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $it")
                    }
                    EpubRemoteResourceOptions.parse(it)
                } ?: EpubRemoteResourceOptions()
            val remoteResourcesScriptedDocumentsOptions = node.get("remoteResourcesScriptedDocumentsOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubRemoteResourceOptions. Actual: $it")
                }
                EpubRemoteResourceOptions.parse(it)
            } ?: EpubRemoteResourceOptions()
            val textSplitOptions = node.get("textSplitOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubTextNodeSplitOptions. Actual: $it")
                }
                TextNodeSplitOptions.parse(it)
            } ?: TextNodeSplitOptions()
            val additionalLocatorUrls =
                node.get("additionalLocatorUrls")?.asSequence()?.map { it.textValue() }?.toList() ?: emptyList()
            val clipboardOptions = node.get("clipboardOptions")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: $it")
                }
                ReaderPublicationClipboardOptions.parse(it)
            } ?: ReaderPublicationClipboardOptions()
            // textValue() also returns null when the value is present but not a string, so a
            // number here reads back as no default locator URL.
            val defaultLocatorUrl = node.get("defaultLocatorUrl")?.textValue()
            val preventDefaultContextMenu = node.get("preventDefaultContextMenu")?.asBoolean() ?: false
            // Only this flag and allowDocumentScripting default to true when absent. The other
            // boolean flags default to false, mirroring the constructor.
            val preventDragAndDropActions = node.get("preventDragAndDropActions")?.asBoolean() ?: true
            // Named arguments tie each parsed value to its property, so reordering the constructor
            // parameters cannot silently swap values of the same type, such as the two
            // remote-resource option sets.
            return EpubReaderPublicationOptions(
                allowDocumentScripting = allowDocumentScripting,
                customPublicationCss = customPublicationCss,
                elementWhitelistOptions = elementWhitelistOptions,
                enableMediaStreaming = enableMediaStreaming,
                fixedLayoutStyleOptions = fixedLayoutStyleOptions,
                mediaOverlayOptions = mediaOverlayOptions,
                pageCountEstimationAlgorithm = pageCountEstimationAlgorithm,
                preventDefaultContextMenuOnMediaElements = preventDefaultContextMenuOnMediaElements,
                reflowOptions = reflowOptions,
                remoteResourcesNonScriptedDocumentsOptions = remoteResourcesNonScriptedDocumentsOptions,
                remoteResourcesScriptedDocumentsOptions = remoteResourcesScriptedDocumentsOptions,
                textSplitOptions = textSplitOptions,
                additionalLocatorUrls = additionalLocatorUrls,
                clipboardOptions = clipboardOptions,
                defaultLocatorUrl = defaultLocatorUrl,
                preventDefaultContextMenu = preventDefaultContextMenu,
                preventDragAndDropActions = preventDragAndDropActions
            )
        }
    }
}
