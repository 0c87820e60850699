/*
 * Holds two optional integers, compressionMethod and originalLength, and converts them to and from
 * the fields of a JSON object. Null values are written and read as explicit JSON nulls, and both
 * keys must be present when parsing.
 */
package app.quabetec

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class QuabeTecProperties(
	val compressionMethod: Int?,
	val originalLength: Int?
) {

	override fun toString() = "QuabeTecProperties(compressionMethod=$compressionMethod, originalLength=$originalLength)"

	/**
	 * Emits fields only; QuabeTecEntry.write opens and closes the enclosing object around this
	 * call.
	 */
	fun write(generator: JsonGenerator) {
		if (compressionMethod != null) {
			generator.writeFieldName("compressionMethod")
			generator.writeNumber(compressionMethod)
		} else {
			generator.writeNullField("compressionMethod")
		}
		if (originalLength != null) {
			generator.writeFieldName("originalLength")
			generator.writeNumber(originalLength)
		} else {
			generator.writeNullField("originalLength")
		}
	}

	companion object Parser {
		fun parse(node: ObjectNode): QuabeTecProperties {
			val compressionMethodJson = node.get("compressionMethod")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecProperties: 'compressionMethod'")
			// asInt converts rather than checks the value: the text "12" becomes 12, and text that
			// is not a number becomes 0.
			val compressionMethod: Int? = if (compressionMethodJson.isNull) null else compressionMethodJson.asInt()
			val originalLengthJson = node.get("originalLength")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecProperties: 'originalLength'")
			val originalLength: Int? = if (originalLengthJson.isNull) null else originalLengthJson.asInt()

			return QuabeTecProperties(compressionMethod, originalLength)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is QuabeTecProperties) {
			return false
		}

		if (compressionMethod != other.compressionMethod) {
			return false
		}

		if (originalLength != other.originalLength) {
			return false
		}

		return true
	}

	override fun hashCode(): Int {
		// A null field contributes 0, so for example (null, 100) hashes to 31 * 0 + 100 = 100.
		var result = compressionMethod?.hashCode() ?: 0
		result = 31 * result + (originalLength?.hashCode() ?: 0)

		return result
	}
}
