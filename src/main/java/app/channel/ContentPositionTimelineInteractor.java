/*
 * Interactor for the content position timeline channel; it only names its channel id.
 */
package app.channel;

import app.nativebridge.NativeBridgeChannelId;

final public class ContentPositionTimelineInteractor extends BaseInteractor {
	@Override
	public NativeBridgeChannelId getType() {
		return NativeBridgeChannelId.CONTENT_POSITION_TIMELINE;
	}
}
