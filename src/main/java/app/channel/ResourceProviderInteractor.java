/*
 * Interactor bound to the resource-provider channel id; it adds no behavior of its own.
 */
package app.channel;

import app.nativebridge.NativeBridgeChannelId;

final public class ResourceProviderInteractor extends BaseInteractor {
	public final NativeBridgeChannelId type = NativeBridgeChannelId.RESOURCE_PROVIDER;


	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}
}
