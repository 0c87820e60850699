/*
 * Holds PDF reader settings and moves them through Jackson. write emits fields into an object the
 * caller has opened, and parse rebuilds an instance from an ObjectNode, using constructor defaults
 * for absent keys. The nested clipboard object is written and read by
 * ReaderPublicationClipboardOptions. defaultLocatorUrl is the only field left out when null.
 */
package app.reader.options

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import java.io.IOException

data class PdfReaderPublicationOptions(
	val highResScaleThreshold: Double = 1.1,
	val maxCanvasPixels: Int = 8388608,
	val additionalLocatorUrls: List<String> = emptyList(),
	val clipboardOptions: ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
	val defaultLocatorUrl: String? = null,
	val preventDefaultContextMenu: Boolean = false,
	val preventDragAndDropActions: Boolean = true
) {
	/**
	 * Emits fields in constructor order; additionalLocatorUrls always appears, as [] when the list
	 * is empty.
	 */
	fun write(generator: JsonGenerator) {
		generator.writeFieldName("highResScaleThreshold")
		generator.writeNumber(highResScaleThreshold)
		generator.writeFieldName("maxCanvasPixels")
		generator.writeNumber(maxCanvasPixels)
		generator.writeFieldName("additionalLocatorUrls")
		generator.writeStartArray()

		for (value in additionalLocatorUrls) {
			generator.writeString(value)
		}

		generator.writeEndArray()
		generator.writeFieldName("clipboardOptions")
		// The braces are written here, and clipboardOptions' writeJson fills the nested object
		// between them.
		generator.writeStartObject()
		clipboardOptions.writeJson(generator)
		generator.writeEndObject()
		if (defaultLocatorUrl != null) {
			generator.writeFieldName("defaultLocatorUrl")
			generator.writeString(defaultLocatorUrl)
		}

		generator.writeFieldName("preventDefaultContextMenu")
		generator.writeBoolean(preventDefaultContextMenu)
		generator.writeFieldName("preventDragAndDropActions")
		generator.writeBoolean(preventDragAndDropActions)
	}

	companion object Parser {
		@Throws(IOException::class)
		fun parse(node: ObjectNode): PdfReaderPublicationOptions {
			val highResScaleThreshold = node
				.get("highResScaleThreshold")?.asDouble()
				?: 1.1
			val maxCanvasPixels = node
				.get("maxCanvasPixels")?.asInt()
				?: 8388608
			// A JSON null here is a NullNode, so it enters this branch, iterates nothing and gives
			// an empty list. Elements are read with asText, so 5 becomes "5". A non-array object
			// contributes its field values.
			val additionalLocatorUrls: List<String> = if (node.get("additionalLocatorUrls") != null) {
				val additionalLocatorUrls = node.get("additionalLocatorUrls")!!
				val additionalLocatorUrlsList: MutableList<String> = mutableListOf()

				for (value in additionalLocatorUrls) {
					additionalLocatorUrlsList.add(
						value
							.asText()
					)
				}

				additionalLocatorUrlsList
			} else {
				emptyList()
			}

			val clipboardOptions = if (node.get("clipboardOptions") != null) {
				val clipboardOptionsNode = node.get("clipboardOptions")

				// A non-object value under this key throws IOException instead of falling back to
				// defaults. Only an absent key uses ReaderPublicationClipboardOptions().
				if (clipboardOptionsNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: $clipboardOptionsNode")
				ReaderPublicationClipboardOptions.parse(clipboardOptionsNode)
			} else {
				ReaderPublicationClipboardOptions()
			}

			// An explicit JSON null is a present NullNode, so asText() gives the string "null".
			// Only an absent key leaves this field null.
			val defaultLocatorUrl = node
				.get("defaultLocatorUrl")?.asText()
			val preventDefaultContextMenu = node
				.get("preventDefaultContextMenu")?.asBoolean()
				?: false
			val preventDragAndDropActions = node
				.get("preventDragAndDropActions")?.asBoolean()
				?: true

			// Positional arguments must follow the constructor's parameter order.
			return PdfReaderPublicationOptions(
				highResScaleThreshold, maxCanvasPixels, additionalLocatorUrls, clipboardOptions, defaultLocatorUrl,
				preventDefaultContextMenu, preventDragAndDropActions
			)
		}
	}
}
