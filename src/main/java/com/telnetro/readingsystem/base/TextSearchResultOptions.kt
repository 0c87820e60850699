/*
 * Holds an expand mode and two character counts for text search results, with each count
 * defaulting to 40, and converts them to and from JSON fields inside an object the caller opens.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class TextSearchResultOptions(
	val expandMode: TextSearchResultExpandMode = TextSearchResultExpandMode.EXPAND_TO_WORD_BOUNDARY,
	val numberOfCharactersAfter: Int = 40,
	val numberOfCharactersBefore: Int = 40
) {

	fun writeJson(jsonGenerator: JsonGenerator) {
		jsonGenerator.writeFieldName("expandMode")
		// The enum writes its own encoding, and fromJson passes the raw node to
		// TextSearchResultExpandMode.parse, so the two must agree on the format.
		this.expandMode.writeValue(jsonGenerator)

		jsonGenerator.writeFieldName("numberOfCharactersAfter")
		jsonGenerator.writeNumber(this.numberOfCharactersAfter)

		jsonGenerator.writeFieldName("numberOfCharactersBefore")
		jsonGenerator.writeNumber(this.numberOfCharactersBefore)
	}

	companion object {
		fun fromJson(node: ObjectNode): TextSearchResultOptions {
			// Only a missing property falls back to EXPAND_TO_WORD_BOUNDARY. A node that is
			// present, even a JSON null, is always passed to parse.
			val expandMode = node["expandMode"]?.let { TextSearchResultExpandMode.parse(it) } ?: TextSearchResultExpandMode.EXPAND_TO_WORD_BOUNDARY
			val numberOfCharactersAfter: Int = node["numberOfCharactersAfter"]?.asInt() ?: 40
			val numberOfCharactersBefore: Int = node["numberOfCharactersBefore"]?.asInt() ?: 40

			return TextSearchResultOptions(
				expandMode = expandMode,
				numberOfCharactersAfter = numberOfCharactersAfter,
				numberOfCharactersBefore = numberOfCharactersBefore
			)
		}
	}
}
