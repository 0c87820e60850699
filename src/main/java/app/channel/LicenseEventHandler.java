package app.channel;

import com.telnetro.readingsystem.base.LicenseEngineEventData;

/**
 * Receives licence engine events through one callback method.
 */
public interface LicenseEventHandler {
	/**
	 * Called once for each licence event the engine reports.
	 */
	void onLicenseEvent(LicenseEngineEventData event);
}
