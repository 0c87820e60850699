/*
 * Wraps an optional list of key retrieval methods and maps it to and from a JSON array, keeping
 * null distinct from an empty list.
 */
package app.quabetec

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class QuabeTecKeyInfo(val retrievalMethods: List<QuabeTecKeyRetrievalMethod>?) {

	override fun toString() = "QuabeTecKeyInfo(retrievalMethods=$retrievalMethods)"

	/**
	 * Each list element is written inside its own object start/end pair because
	 * QuabeTecKeyRetrievalMethod.write emits only fields; the surrounding object belongs to the
	 * caller.
	 */
	fun write(generator: JsonGenerator) {
		if (retrievalMethods != null) {
			generator.writeFieldName("retrievalMethods")
			generator.writeStartArray()
			retrievalMethods.forEach { element ->
				generator.writeStartObject()
				element.write(generator)
				generator.writeEndObject()
			}
			generator.writeEndArray()
		} else {
			generator.writeNullField("retrievalMethods")
		}
	}

	companion object Parser {
		fun parse(node: ObjectNode): QuabeTecKeyInfo {
			val retrievalMethodsJson = node.get("retrievalMethods")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecKeyInfo: 'retrievalMethods'")
			val retrievalMethods: List<QuabeTecKeyRetrievalMethod>? = if (retrievalMethodsJson.isNull) null else {
				// The node is iterated as a JsonNode, so every array element must be an object or
				// parsing throws. An empty array yields an empty list rather than null.
				retrievalMethodsJson.map { n ->
					if (n is ObjectNode) QuabeTecKeyRetrievalMethod.parse(n) else throw IOException(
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
		// Uses the list's hash, which depends on element order and on each element's hashCode; a
		// null list hashes to 0.
		return retrievalMethods?.hashCode() ?: 0
	}
}
