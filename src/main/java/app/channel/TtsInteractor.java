package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import com.telnetro.readingsystem.base.u3;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final public class TtsInteractor extends BaseInteractor {
	public final NativeBridgeChannelId type = NativeBridgeChannelId.TTS;

	public final Map<Integer, u3> ttsEngines = new LinkedHashMap<>();

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}

	@Override
	public void release() {
		Iterable<u3> engines = this.ttsEngines.values();
		Iterator<u3> iterator = engines.iterator();

		while(iterator.hasNext()) {
			u3 engine = iterator.next();
			engine.destroy();
		}

		this.ttsEngines.clear();
	}
}
