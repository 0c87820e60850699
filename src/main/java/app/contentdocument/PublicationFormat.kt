/*
 * Names three publication formats, each written to JSON as its value string; the companion lazily
 * builds a map from that string back to its constant.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator

public enum class PublicationFormat(public val value: String) {
	EPUB("EPUB"),
	PDF("PDF"),
	WP("WP");

	public fun write(generator: JsonGenerator) {
		generator.writeString(this.value)
	}

	public companion object PublicationFormatCompanion {

		private val BY_VALUE: HashMap<String, app.contentdocument.PublicationFormat> by lazy {
			val map = HashMap<String, app.contentdocument.PublicationFormat>()
			for (value in app.contentdocument.PublicationFormat.values())
				map[value.value] = value
			map
		}
	}
}
