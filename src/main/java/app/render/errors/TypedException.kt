package app.render.errors

/**
 * The error type reported to API callers through their onError callbacks. It is unchecked, so Java
 * callers may catch its subclasses around calls that declare nothing.
 */
open class TypedException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

/**
 * Returns this throwable itself when it already is a TypedException, else a TypedException with its
 * message that keeps it as the cause.
 */
fun Throwable.wrap(): TypedException = this as? TypedException ?: TypedException(message, this)

/**
 * Without this name both wrap functions compile to the same static wrap(Throwable) signature in
 * this file's class and clash.
 */
@JvmName("wrapError")
fun wrap(error: Throwable): TypedException = error.wrap()
