package app.reader.callbacks

import com.telnetro.readingsystem.base.LicenseEngineEventData

/**
 * All five callbacks share the LicenseEngineEventData type; implementers must provide every one of
 * them.
 */
interface ItemListener {
	fun onItemAdded(item: LicenseEngineEventData)
	fun onItemRemoved(item: LicenseEngineEventData)
	fun onItemUpdated(item: LicenseEngineEventData)
	fun onItemMoved(item: LicenseEngineEventData)
	fun onItemSelected(item: LicenseEngineEventData)
}
