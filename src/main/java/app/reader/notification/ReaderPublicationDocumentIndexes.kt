package app.reader.notification

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Pair of integer indexes written as two properties of an enclosing object; the caller opens and
 * closes that object.
 */
data class ReaderPublicationDocumentIndexes(val publicationId: Int, val readerDocumentIndex: Int) {
  fun writeTo(generator: g) {
    generator.B0("publicationId")
    generator.G0(publicationId)

    generator.B0("readerDocumentIndex")
    generator.G0(readerDocumentIndex)
  }

  companion object ReaderPublicationDocumentIndexesParser {
    /**
     * Both properties are required; a missing one fails with IOException naming it, never
     * defaulting to zero.
     */
    fun parse(node: q_2): ReaderPublicationDocumentIndexes =
      ReaderPublicationDocumentIndexes(
        publicationId = node.A("publicationId")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'publicationId'"),
        readerDocumentIndex = node.A("readerDocumentIndex")?.r()
          ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDocumentIndexes: 'readerDocumentIndex'")
      )
  }
}
