/*
 * Single-method callback handing implementers NavigationIntentEngineEventData when it is invoked.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.NavigationIntentEngineEventData

interface NavigationIntentListener {
	fun onNavigationIntent(data: NavigationIntentEngineEventData)
}
