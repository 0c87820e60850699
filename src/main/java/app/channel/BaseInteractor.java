package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import app.nativebridge.NativeMessage;
import resource.ReaderPublication;

public abstract class BaseInteractor {

	public ReaderPublication bridgeInput;

	public abstract NativeBridgeChannelId getType();

	/**
	 * Default does nothing; subclasses holding resources override it.
	 */
	public void release(){}

	/**
	 * Requires bridgeInput to be set first, usually through InteractorRegistry.setBridgeInput;
	 * otherwise this throws NullPointerException.
	 */
	public final void sendNotification(NativeMessage notification) {
		this.getBridgeInput().send(notification, this.getType());
	}

	public final ReaderPublication getBridgeInput() {
		return this.bridgeInput;
	}
}
