package app.quabetec

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both numbers are stored as Int; their meaning is not interpreted here, only carried through
 * write and parse.
 */
class QuabeTecProperties(
	val compressionMethod: Int?,
	val originalLength: Int?
) {

	override fun toString() = "QuabeTecProperties(compressionMethod=$compressionMethod, originalLength=$originalLength)"

	fun write(generator: g) {
		if (compressionMethod != null) {
			generator.B0("compressionMethod")
			generator.G0(compressionMethod)
		} else {
			generator.D0("compressionMethod")
		}
		if (originalLength != null) {
			generator.B0("originalLength")
			generator.G0(originalLength)
		} else {
			generator.D0("originalLength")
		}
	}

	companion object Parser {
		fun parse(node: q_2): QuabeTecProperties {
			val compressionMethodJson = node.A("compressionMethod")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecProperties: 'compressionMethod'")
			// Null maps to null; any other value is read as an int, so a non-null value with no
			// int form depends on how r converts it, not on a check here.
			val compressionMethod: Int? = if (compressionMethodJson.E()) null else compressionMethodJson.r()
			val originalLengthJson = node.A("originalLength")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecProperties: 'originalLength'")
			val originalLength: Int? = if (originalLengthJson.E()) null else originalLengthJson.r()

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

	/**
	 * Example: compressionMethod 1 and originalLength null give 31 * 1 + 0 = 31.
	 */
	override fun hashCode(): Int {
		var result = compressionMethod?.hashCode() ?: 0
		result = 31 * result + (originalLength?.hashCode() ?: 0)

		return result
	}
}
