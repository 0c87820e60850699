package app.reader.callbacks

/**
 * Three independent boolean callbacks; each carries only the new value.
 */
interface FlagListener {
	fun onFlagOne(value: Boolean)
	fun onFlagTwo(value: Boolean)
	fun onFlagThree(value: Boolean)
}
