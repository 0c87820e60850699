package app.contentdocument

import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

public enum class SyntheticSpreadBehavior(public val value: String) {
	NONE("NONE"),
	LANDSCAPE("LANDSCAPE"),
	BOTH("BOTH"),
	AUTO("AUTO");

	public fun write(generator: o.c.a.b.g) {
		generator.e1(this.value)
	}

	public companion object SyntheticSpreadBehaviorParser {
		/**
		 * The lookup is an exact, case-sensitive match on w(); any unknown string throws
		 * IOException.
		 */
		public fun parse(node: o.c.a.c.n_2): app.contentdocument.SyntheticSpreadBehavior {
			return (BY_VALUE[node.w()]
					?: throw IOException("JsonParser: Unexpected enum value for SyntheticSpreadBehavior: '$node'"))
		}
		/**
		 * Filled lazily from values() on first parse; each constant is keyed by its own name.
		 */
		private val BY_VALUE: Map<String, app.contentdocument.SyntheticSpreadBehavior> by lazy {
			val map = HashMap<String, app.contentdocument.SyntheticSpreadBehavior>()
			for (value in app.contentdocument.SyntheticSpreadBehavior.values())
				map[value.value] = value
			map
		}
	}
}
