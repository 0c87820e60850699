package unnamed

/** Whether the keep-screen-on flag is set. */
data class KeepScreenOnResult(val keepScreenOn: Boolean?)
