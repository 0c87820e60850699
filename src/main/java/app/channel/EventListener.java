package app.channel;

import com.telnetro.readingsystem.base.LicenseEngineEventData;

public interface EventListener {
	/**
	 * Called once for each event delivered to this listener.
	 */
	void onEvent(LicenseEngineEventData event);
}
