package app.contentdocument
import o.c.a.b.*


/**
 * write emits value, which here always equals the constant's name.
 */
public enum class PublicationFormat(public val value: String) {
	EPUB("EPUB"),
	PDF("PDF"),
	WP("WP");

	public fun write(generator: o.c.a.b.g) {
		generator.e1(this.value)
	}

	public companion object PublicationFormatCompanion {

		/**
		 * Filled lazily from values() the first time it is read.
		 */
		private val BY_VALUE: HashMap<String, app.contentdocument.PublicationFormat> by lazy {
			val map = HashMap<String, app.contentdocument.PublicationFormat>()
			for (value in app.contentdocument.PublicationFormat.values())
				map[value.value] = value
			map
		}
	}
}
