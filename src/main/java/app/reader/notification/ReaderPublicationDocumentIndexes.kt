/*
 * Holds a publication id paired with a reader document index and moves the pair to and from JSON.
 * writeTo adds the two numeric fields to an object that the caller has already opened, and parse
 * rebuilds the pair from an ObjectNode.
 */
package app.reader.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderPublicationDocumentIndexes(val publicationId: Int, val readerDocumentIndex: Int) {
  fun writeTo(generator: JsonGenerator) {
    generator.writeFieldName("publicationId")
    generator.writeNumber(publicationId)

    generator.writeFieldName("readerDocumentIndex")
    generator.writeNumber(readerDocumentIndex)
  }

  companion object ReaderPublicationDocumentIndexesParser {
    /**
     * A missing key throws IOException. A present but non-numeric value is not rejected, because
     * Jackson's asInt returns 0 for it.
     */
    fun parse(node: ObjectNode): ReaderPublicationDocumentIndexes =
      ReaderPublicationDocumentIndexes(
        publicationId = node.get("publicationId")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'publicationId'"),
        readerDocumentIndex = node.get("readerDocumentIndex")?.asInt()
          ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'readerDocumentIndex'")
      )
  }
}
