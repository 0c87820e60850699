package app.render.errors

/**
 * Thrown when a reader document does not belong to the publication it is used with.
 */
class WrongDocumentException : TypedException("Reader document does not belong to this publication")
