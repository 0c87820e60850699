package app.quabetec

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Holds the retrieval methods as given; null and an empty list are distinct states and round-trip
 * differently.
 */
class QuabeTecKeyInfo(val retrievalMethods: List<QuabeTecKeyRetrievalMethod>?) {

	override fun toString() = "QuabeTecKeyInfo(retrievalMethods=$retrievalMethods)"

	fun write(generator: g) {
		if (retrievalMethods != null) {
			generator.B0("retrievalMethods")
			// Each element is written inside its own object within the array, matching the
			// per-element object check in parse.
			generator.W0()
			retrievalMethods.forEach { element ->
				generator.a1()
				element.write(generator)
				generator.y0()
			}
			generator.x0()
		} else {
			generator.D0("retrievalMethods")
		}
	}

	companion object Parser {
		fun parse(node: q_2): QuabeTecKeyInfo {
			val retrievalMethodsJson = node.A("retrievalMethods")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecKeyInfo: 'retrievalMethods'")
			// Elements keep their JSON array order; any non-object element aborts the whole parse.
			val retrievalMethods: List<QuabeTecKeyRetrievalMethod>? = if (retrievalMethodsJson.E()) null else {
				retrievalMethodsJson.map { n ->
					if (n is q_2) QuabeTecKeyRetrievalMethod.parse(n) else throw IOException(
						"JsonParser: Expected an object when parsing QuabeTecKeyRetrievalMethod. Actual: $n")
				}
			}
			return QuabeTecKeyInfo(retrievalMethods)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is QuabeTecKeyInfo) {
			return false
		}

		if (retrievalMethods != other.retrievalMethods) {
			return false
		}

		return true
	}

	override fun hashCode(): Int {
		val result = retrievalMethods?.hashCode() ?: 0

		return result
	}
}
