/*
 * Names four kinds of publication metadata, each written to JSON as its value string; the
 * companion lazily maps each string back to its constant.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator

public enum class PublicationMetadataType(public val value: String) {
	EPUB_PUBLICATION_METADATA("EPUB_PUBLICATION_METADATA"),
	PUBLICATION_METADATA("PUBLICATION_METADATA"),
	PDF_PUBLICATION_METADATA("PDF_PUBLICATION_METADATA"),
	WP_PUBLICATION_METADATA("WP_PUBLICATION_METADATA");

	/**
	 * Writes a bare string; the caller must already have written a field name or opened an array.
	 */
	public fun write(generator: JsonGenerator) {
		generator.writeString(this.value)
	}

	public companion object PublicationMetadataTypeCompanion {

		private val BY_VALUE: HashMap<String, app.contentdocument.PublicationMetadataType> by lazy {
			val map = HashMap<String, app.contentdocument.PublicationMetadataType>()
			for (value in app.contentdocument.PublicationMetadataType.values())
				map[value.value] = value
			map
		}
	}
}
