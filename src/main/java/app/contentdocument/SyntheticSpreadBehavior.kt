/*
 * Names four spread behaviors, written to JSON as their value string and parsed back by an exact
 * lookup in a lazily built map.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class SyntheticSpreadBehavior(public val value: String) {
	NONE("NONE"),
	LANDSCAPE("LANDSCAPE"),
	BOTH("BOTH"),
	AUTO("AUTO");

	public fun write(generator: JsonGenerator) {
		generator.writeString(this.value)
	}

	public companion object SyntheticSpreadBehaviorParser {
		/**
		 * The lookup is an exact, case-sensitive match on asText(); any unknown string throws
		 * IOException.
		 */
		public fun parse(node: JsonNode): app.contentdocument.SyntheticSpreadBehavior {
			return (BY_VALUE[node.asText()]
					?: throw IOException("JsonParser: Unexpected enum value for SyntheticSpreadBehavior: '$node'"))
		}
		/**
		 * Built on first access with one entry per constant, keyed by value; since each value
		 * equals the constant's name, "BOTH" maps to BOTH.
		 */
		private val BY_VALUE: Map<String, app.contentdocument.SyntheticSpreadBehavior> by lazy {
			val map = HashMap<String, app.contentdocument.SyntheticSpreadBehavior>()
			for (value in app.contentdocument.SyntheticSpreadBehavior.values())
				map[value.value] = value
			map
		}
	}
}
