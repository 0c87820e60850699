package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import app.nativebridge.NativeMessage;
import webview.MessageDispatcher;

public abstract class BaseInteractor {

	public MessageDispatcher bridgeInput;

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

	public final MessageDispatcher getBridgeInput() {
		return this.bridgeInput;
	}
}
