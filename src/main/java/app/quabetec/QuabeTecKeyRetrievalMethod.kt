package app.quabetec

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both fields are optional in value but their keys are mandatory in JSON, and each is written as
 * an explicit null when absent.
 */
class QuabeTecKeyRetrievalMethod(
	val type: String?,
	val uri: String?
) {

	override fun toString() = "QuabeTecKeyRetrievalMethod(type=$type, uri=$uri)"

	fun write(generator: g) {
		if (type != null) {
			generator.B0("type")
			generator.e1(type)
		} else {
			generator.D0("type")
		}
		if (uri != null) {
			generator.B0("uri")
			generator.e1(uri)
		} else {
			generator.D0("uri")
		}
	}

	companion object Parser {
		fun parse(node: q_2): QuabeTecKeyRetrievalMethod {
			val typeJson = node.A("type") ?: throw IOException(
				"JsonParser: Property missing when parsing QuabeTecKeyRetrievalMethod: 'type'")
			// Only a JSON null yields null, so an empty string stays an empty string.
			val type: String? = if (typeJson.E()) null else typeJson.w()
			val uriJson = node.A("uri")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecKeyRetrievalMethod: 'uri'")
			val uri: String? = if (uriJson.E()) null else uriJson.w()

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
		var result = type?.hashCode() ?: 0
		result = 31 * result + (uri?.hashCode() ?: 0)

		return result
	}
}
