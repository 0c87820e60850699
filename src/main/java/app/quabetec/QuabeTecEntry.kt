package app.quabetec

import app.document.model.MessageNode as XmlElementNodeData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Value type for one encryption entry; every property is written by write and required by parse,
 * with nullable ones written as explicit JSON null rather than omitted.
 */
class QuabeTecEntry(
	val algorithmName: String,
	val cipherRefUrl: String,
	val cipherRefUrlRaw: String,
	val encryptionProperties: QuabeTecProperties?,
	val keyInfo: QuabeTecKeyInfo?,
	val nodeTree: XmlElementNodeData
) {

	override fun toString() = "QuabeTecEntry(algorithmName=$algorithmName, cipherRefUrl=$cipherRefUrl, " +
		"cipherRefUrlRaw=$cipherRefUrlRaw, encryptionProperties=$encryptionProperties, keyInfo=$keyInfo, nodeTree=$nodeTree)"

	/**
	 * Emits only field names and values; the caller opens and closes the enclosing object, while
	 * nested values get their own object wrapped around the child's write.
	 */
	fun write(generator: g) {
		generator.B0("algorithmName")
		generator.e1(algorithmName)
		generator.B0("cipherRefUrl")
		generator.e1(cipherRefUrl)
		generator.B0("cipherRefUrlRaw")
		generator.e1(cipherRefUrlRaw)
		// A null value still writes its key with a null value, so parse, which rejects absent
		// keys, can read the output back.
		if (encryptionProperties != null) {
			generator.B0("encryptionProperties")
			generator.a1()
			encryptionProperties.write(generator)
			generator.y0()
		} else {
			generator.D0("encryptionProperties")
		}
		if (keyInfo != null) {
			generator.B0("keyInfo")
			generator.a1()
			keyInfo.write(generator)
			generator.y0()
		} else {
			generator.D0("keyInfo")
		}
		generator.B0("nodeTree")
		generator.a1()
		nodeTree.writeTo(generator)
		generator.y0()
	}

	/**
	 * Each key must be present even when its value may be null; a missing key fails with
	 * IOException, whereas an explicit null maps to a null field.
	 */
	companion object Parser {
		fun parse(node: q_2): QuabeTecEntry {
			val algorithmName = (node.A("algorithmName")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'algorithmName'")).w()
			val cipherRefUrl = (node.A("cipherRefUrl")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'cipherRefUrl'")).w()
			val cipherRefUrlRaw = (node.A("cipherRefUrlRaw")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'cipherRefUrlRaw'")).w()
			// Present-but-null gives null; any non-object value other than null is rejected
			// instead of being coerced.
			val encryptionPropertiesJson = node.A("encryptionProperties")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'encryptionProperties'")
			val encryptionProperties: QuabeTecProperties? = if (encryptionPropertiesJson.E()) null else {
				if (encryptionPropertiesJson is q_2) QuabeTecProperties.parse(encryptionPropertiesJson) else throw IOException(
					"JsonParser: Expected an object when parsing QuabeTecProperties. Actual: $encryptionPropertiesJson")
			}
			val keyInfoJson = node.A("keyInfo")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'keyInfo'")
			val keyInfo: QuabeTecKeyInfo? = if (keyInfoJson.E()) null else {
				if (keyInfoJson is q_2) QuabeTecKeyInfo.parse(keyInfoJson) else throw IOException(
					"JsonParser: Expected an object when parsing QuabeTecKeyInfo. Actual: $keyInfoJson")
			}
			// Unlike the two keys above, nodeTree has no null case, so a JSON null fails the
			// object check and throws.
			val nodeTreeRaw = node.A("nodeTree")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'nodeTree'")
			val nodeTree: XmlElementNodeData = if (nodeTreeRaw !is q_2) {
				throw IOException("JsonParser: Expected an object when parsing XmlElementNodeData. Actual: $nodeTreeRaw")
			} else XmlElementNodeData.parse(nodeTreeRaw)

			return QuabeTecEntry(algorithmName, cipherRefUrl, cipherRefUrlRaw, encryptionProperties, keyInfo, nodeTree)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is QuabeTecEntry) {
			return false
		}

		if (algorithmName != other.algorithmName) {
			return false
		}

		if (cipherRefUrl != other.cipherRefUrl) {
			return false
		}

		if (cipherRefUrlRaw != other.cipherRefUrlRaw) {
			return false
		}

		if (encryptionProperties != other.encryptionProperties) {
			return false
		}

		if (keyInfo != other.keyInfo) {
			return false
		}

		if (nodeTree != other.nodeTree) {
			return false
		}

		return true
	}

	/**
	 * Order and the 31 multiplier match the field order compared in equals; null fields contribute
	 * 0.
	 */
	override fun hashCode(): Int {
		var result = algorithmName.hashCode()
		result = 31 * result + cipherRefUrl.hashCode()
		result = 31 * result + cipherRefUrlRaw.hashCode()
		result = 31 * result + (encryptionProperties?.hashCode() ?: 0)
		result = 31 * result + (keyInfo?.hashCode() ?: 0)
		result = 31 * result + nodeTree.hashCode()

		return result
	}
}
