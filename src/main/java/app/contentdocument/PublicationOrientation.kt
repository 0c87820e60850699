package app.contentdocument

import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each constant's value is the same as its name and is what write emits.
 */
public enum class PublicationOrientation(public val value: String) {
	LANDSCAPE("LANDSCAPE"),
	PORTRAIT("PORTRAIT"),
	AUTO("AUTO");

	public fun write(generator: o.c.a.b.g) {
		generator.e1(this.value)
	}

	public companion object PublicationOrientationParser {
		/**
		 * The lookup is an exact, case-sensitive match on w(); any unknown string throws
		 * IOException.
		 */
		public fun fromJson(node: o.c.a.c.n_2): app.contentdocument.PublicationOrientation {
			return (BY_VALUE[node.w()]
					?: throw IOException("JsonParser: Unexpected enum value for PublicationOrientation: '$node'"))
		}
		/**
		 * Filled lazily from values() on first parse; a duplicate value would keep only the last
		 * constant.
		 */
		private val BY_VALUE: Map<String, app.contentdocument.PublicationOrientation> by lazy {
			val map = HashMap<String, app.contentdocument.PublicationOrientation>()
			for (value in app.contentdocument.PublicationOrientation.values())
				map[value.value] = value
			map
		}
	}
}
