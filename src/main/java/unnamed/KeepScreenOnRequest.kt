package unnamed

/** Asks for the keep-screen-on flag to be set (true) or cleared (false). */
data class KeepScreenOnRequest(val keepScreenOn: Boolean?)
