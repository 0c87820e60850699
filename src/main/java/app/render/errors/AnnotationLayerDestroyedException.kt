package app.render.errors

/**
 * Thrown when an annotation layer is used after it was destroyed.
 */
class AnnotationLayerDestroyedException : TypedException("Annotation layer has already been destroyed")
