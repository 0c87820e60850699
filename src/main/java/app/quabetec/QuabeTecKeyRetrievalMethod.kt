/*
 * Holds a pair of optional strings, type and uri, and converts them to and from the fields of a
 * JSON object.
 */
package app.quabetec

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class QuabeTecKeyRetrievalMethod(
	val type: String?,
	val uri: String?
) {

	override fun toString() = "QuabeTecKeyRetrievalMethod(type=$type, uri=$uri)"

	/**
	 * Both keys are always written, with null as an explicit null field, since parse requires each
	 * key to be present.
	 */
	fun write(generator: JsonGenerator) {
		if (type != null) {
			generator.writeFieldName("type")
			generator.writeString(type)
		} else {
			generator.writeNullField("type")
		}
		if (uri != null) {
			generator.writeFieldName("uri")
			generator.writeString(uri)
		} else {
			generator.writeNullField("uri")
		}
	}

	companion object Parser {
		fun parse(node: ObjectNode): QuabeTecKeyRetrievalMethod {
			val typeJson = node.get("type") ?: throw IOException(
				"JsonParser: Property missing when parsing QuabeTecKeyRetrievalMethod: 'type'")
			// A JSON null becomes a Kotlin null. Any other value is turned into text by asText, so
			// a number 5 becomes "5".
			val type: String? = if (typeJson.isNull) null else typeJson.asText()
			val uriJson = node.get("uri")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecKeyRetrievalMethod: 'uri'")
			val uri: String? = if (uriJson.isNull) null else uriJson.asText()

			return QuabeTecKeyRetrievalMethod(type, uri)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is QuabeTecKeyRetrievalMethod) {
			return false
		}

		if (type != other.type) {
			return false
		}

		if (uri != other.uri) {
			return false
		}

		return true
	}

	override fun hashCode(): Int {
		// Example: when both type and uri are null, the hash is 31 * 0 + 0 = 0.
		var result = type?.hashCode() ?: 0
		result = 31 * result + (uri?.hashCode() ?: 0)

		return result
	}
}
