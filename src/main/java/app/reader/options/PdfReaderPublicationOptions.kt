package app.reader.options

import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * These defaults must stay equal to the fallbacks in parse. Otherwise a missing key and a
 * default-constructed object would disagree.
 */
data class PdfReaderPublicationOptions(
	val highResScaleThreshold: Double = 1.1,
	val maxCanvasPixels: Int = 8388608,
	val additionalLocatorUrls: List<String> = emptyList(),
	val clipboardOptions: ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
	val defaultLocatorUrl: String? = null,
	val preventDefaultContextMenu: Boolean = false,
	val preventDragAndDropActions: Boolean = true
) {
	fun write(generator: g) {
		generator.B0("highResScaleThreshold")
		generator.E0(highResScaleThreshold)
		generator.B0("maxCanvasPixels")
		generator.G0(maxCanvasPixels)
		generator.B0("additionalLocatorUrls")
		generator.W0()

		// Entries are emitted in list order. Parse rebuilds them in node iteration order, so
		// ordering survives a round trip.
		for (value in additionalLocatorUrls) {
			generator.e1(value)
		}

		generator.x0()
		generator.B0("clipboardOptions")
		generator.a1()
		clipboardOptions.writeJson(generator)
		generator.y0()
		// The key is left out entirely when null. Parse reads an absent key back as null, so null
		// survives a round trip.
		if (defaultLocatorUrl != null) {
			generator.B0("defaultLocatorUrl")
			generator.e1(defaultLocatorUrl)
		}

		generator.B0("preventDefaultContextMenu")
		generator.v0(preventDefaultContextMenu)
		generator.B0("preventDragAndDropActions")
		generator.v0(preventDragAndDropActions)
	}

	companion object Parser {
		@Throws(IOException::class)
		fun parse(node: q_2): PdfReaderPublicationOptions {
			val highResScaleThreshold = node
				.A("highResScaleThreshold")?.l()
				?: 1.1
			val maxCanvasPixels = node
				.A("maxCanvasPixels")?.r()
				?: 8388608
			// A missing key yields an empty list, matching the constructor default. A present key
			// is read element by element.
			val additionalLocatorUrls: List<String> = if (node.A("additionalLocatorUrls") != null) {
				val additionalLocatorUrls = node.A("additionalLocatorUrls")!!
				val additionalLocatorUrlsList: MutableList<String> = mutableListOf()

				for (value in additionalLocatorUrls) {
					additionalLocatorUrlsList.add(
						value
							.w()
					)
				}

				additionalLocatorUrlsList
			} else {
				emptyList()
			}

			val clipboardOptions = if (node.A("clipboardOptions") != null) {
				val clipboardOptionsNode = node.A("clipboardOptions")

				// A non-q_2 value under this key throws IOException instead of falling back to
				// defaults. Only an absent key uses ReaderPublicationClipboardOptions().
				if (clipboardOptionsNode !is q_2) throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: $clipboardOptionsNode")
				ReaderPublicationClipboardOptions.parse(clipboardOptionsNode)
			} else {
				ReaderPublicationClipboardOptions()
			}

			// There is no fallback here, so an absent key gives null, matching the constructor
			// default.
			val defaultLocatorUrl = node
				.A("defaultLocatorUrl")?.w()
			val preventDefaultContextMenu = node
				.A("preventDefaultContextMenu")?.j()
				?: false
			val preventDragAndDropActions = node
				.A("preventDragAndDropActions")?.j()
				?: true

			return PdfReaderPublicationOptions(
				highResScaleThreshold, maxCanvasPixels, additionalLocatorUrls, clipboardOptions, defaultLocatorUrl,
				preventDefaultContextMenu, preventDragAndDropActions
			)
		}
	}
}
