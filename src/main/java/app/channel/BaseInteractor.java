package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import app.nativebridge.NativeMessage;
import webview.MessageDispatcher;

public abstract class BaseInteractor {

	public MessageDispatcher dispatcher;

	public abstract NativeBridgeChannelId getType();

	/**
	 * Default does nothing; subclasses holding resources override it.
	 */
	public void release(){}

	/**
	 * Requires dispatcher to be set first, usually through InteractorRegistry.setDispatcher;
	 * otherwise this throws NullPointerException.
	 */
	public final void sendNotification(NativeMessage notification) {
		this.getDispatcher().send(notification, this.getType());
	}

	public final MessageDispatcher getDispatcher() {
		return this.dispatcher;
	}
}
