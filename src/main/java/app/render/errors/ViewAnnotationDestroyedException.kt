package app.render.errors

/**
 * Thrown when a view annotation is used after it was destroyed.
 */
class ViewAnnotationDestroyedException : TypedException("View annotation has already been destroyed")
