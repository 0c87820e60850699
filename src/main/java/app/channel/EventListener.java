package app.channel;

import com.telnetro.readingsystem.base.x_2;

public interface EventListener {
	/**
	 * Called once for each event delivered to this listener.
	 */
	void onEvent(x_2 event);
}
