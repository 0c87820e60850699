/*
 * Names three page orientations, written to JSON as their value string and read back through an
 * exact lookup in a lazily built map.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class PublicationOrientation(public val value: String) {
	LANDSCAPE("LANDSCAPE"),
	PORTRAIT("PORTRAIT"),
	AUTO("AUTO");

	public fun write(generator: JsonGenerator) {
		generator.writeString(this.value)
	}

	public companion object PublicationOrientationParser {
		/**
		 * The lookup is an exact, case-sensitive match on asText(); any unknown string throws
		 * IOException.
		 */
		public fun fromJson(node: JsonNode): app.contentdocument.PublicationOrientation {
			// The error quotes the node's JSON form, so a text node "auto" appears with its quotes
			// inside the message.
			return (BY_VALUE[node.asText()]
					?: throw IOException("JsonParser: Unexpected enum value for PublicationOrientation: '$node'"))
		}
		private val BY_VALUE: Map<String, app.contentdocument.PublicationOrientation> by lazy {
			val map = HashMap<String, app.contentdocument.PublicationOrientation>()
			for (value in app.contentdocument.PublicationOrientation.values())
				map[value.value] = value
			map
		}
	}
}
