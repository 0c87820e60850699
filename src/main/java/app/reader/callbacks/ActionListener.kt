package app.reader.callbacks

/**
 * Four parameterless callbacks; implementers must provide all of them.
 */
interface ActionListener {
	fun onStart()
	fun onStop()
	fun onPause()
	fun onResume()
}
