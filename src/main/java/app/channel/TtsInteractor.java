/*
 * TTS channel interactor holding media players keyed by integer id.
 */
package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import com.telnetro.readingsystem.base.MediaPlayer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final public class TtsInteractor extends BaseInteractor {
	public final NativeBridgeChannelId type = NativeBridgeChannelId.TTS;

	public final Map<Integer, MediaPlayer> ttsEngines = new LinkedHashMap<>();

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}

	@Override
	public void release() {
		Iterable<MediaPlayer> engines = this.ttsEngines.values();
		Iterator<MediaPlayer> iterator = engines.iterator();

		while(iterator.hasNext()) {
			MediaPlayer engine = iterator.next();
			engine.destroy();
		}

		this.ttsEngines.clear();
	}
}
