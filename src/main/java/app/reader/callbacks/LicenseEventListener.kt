/*
 * One callback per reading-session state, each receiving the engine's LicenseEngineEventData; none
 * has a default body, so implementers must handle all five.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.LicenseEngineEventData

interface LicenseEventListener {
	fun onReadingSessionPending(event: LicenseEngineEventData)
	fun onReadingSessionOffline(event: LicenseEngineEventData)
	fun onReadingSessionContinued(event: LicenseEngineEventData)
	fun onReadingSessionStarted(event: LicenseEngineEventData)
	fun onReadingSessionBlocked(event: LicenseEngineEventData)
}
