/*
 * Holds one record made of an algorithm name, two cipher reference strings, optional
 * QuabeTecProperties and QuabeTecKeyInfo, and a required node tree, and converts it to and from
 * JSON through Jackson. write streams the fields into an object the caller has already opened, and
 * hands each nested value to that type's own write method. Parser.parse reads the same keys back
 * from an ObjectNode. Because write emits explicit nulls, and parse requires every key but accepts
 * nulls for the optional ones, anything write produces is accepted by parse.
 */
package app.quabetec

import app.document.model.MessageNode as XmlElementNodeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
	 * Writes only name/value pairs, so the caller must wrap this call in writeStartObject and
	 * writeEndObject. Each nested value gets its own start/end pair here because the nested write
	 * methods also emit only fields.
	 */
	fun write(generator: JsonGenerator) {
		generator.writeFieldName("algorithmName")
		generator.writeString(algorithmName)
		generator.writeFieldName("cipherRefUrl")
		generator.writeString(cipherRefUrl)
		generator.writeFieldName("cipherRefUrlRaw")
		generator.writeString(cipherRefUrlRaw)
		if (encryptionProperties != null) {
			generator.writeFieldName("encryptionProperties")
			generator.writeStartObject()
			encryptionProperties.write(generator)
			generator.writeEndObject()
		} else {
			// A null is written as an explicit null field rather than left out, because parse
			// rejects a missing key.
			generator.writeNullField("encryptionProperties")
		}
		if (keyInfo != null) {
			generator.writeFieldName("keyInfo")
			generator.writeStartObject()
			keyInfo.write(generator)
			generator.writeEndObject()
		} else {
			generator.writeNullField("keyInfo")
		}
		generator.writeFieldName("nodeTree")
		generator.writeStartObject()
		nodeTree.writeTo(generator)
		generator.writeEndObject()
	}

	companion object Parser {
		/**
		 * The first missing key throws an IOException that names it. The three strings are read
		 * with asText, so a JSON null in any of them becomes the text "null".
		 */
		fun parse(node: ObjectNode): QuabeTecEntry {
			val algorithmName = (node.get("algorithmName")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'algorithmName'")).asText()
			val cipherRefUrl = (node.get("cipherRefUrl")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'cipherRefUrl'")).asText()
			val cipherRefUrlRaw = (node.get("cipherRefUrlRaw")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'cipherRefUrlRaw'")).asText()
			val encryptionPropertiesJson = node.get("encryptionProperties")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'encryptionProperties'")
			// A JSON null gives a null property, while any other value that is not an object, such
			// as a number, throws.
			val encryptionProperties: QuabeTecProperties? = if (encryptionPropertiesJson.isNull) null else {
				if (encryptionPropertiesJson is ObjectNode) QuabeTecProperties.parse(encryptionPropertiesJson) else throw IOException(
					"JsonParser: Expected an object when parsing QuabeTecProperties. Actual: $encryptionPropertiesJson")
			}
			val keyInfoJson = node.get("keyInfo")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'keyInfo'")
			val keyInfo: QuabeTecKeyInfo? = if (keyInfoJson.isNull) null else {
				if (keyInfoJson is ObjectNode) QuabeTecKeyInfo.parse(keyInfoJson) else throw IOException(
					"JsonParser: Expected an object when parsing QuabeTecKeyInfo. Actual: $keyInfoJson")
			}
			val nodeTreeRaw = node.get("nodeTree")
				?: throw IOException("JsonParser: Property missing when parsing QuabeTecEntry: 'nodeTree'")
			// nodeTree has no null case: a JSON null is not an ObjectNode, so it throws.
			val nodeTree: XmlElementNodeData = if (nodeTreeRaw !is ObjectNode) {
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
	 * Follows the field order of equals, each step being 31 * result + field hash, with 0 for a
	 * null optional field, so equal entries get equal hashes.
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
