/*
 * Holds one timeline's data, copied from SyncMediaTimelineData at construction, along with its id
 * and channel. It also serves as a coroutine scope whose context is the main dispatcher, so
 * coroutines launched on it run on the main thread.
 */
package reader;

import com.telnetro.readingsystem.base.RendererMarker;
import com.telnetro.readingsystem.base.SyncMediaFormat;
import com.telnetro.readingsystem.base.SyncMediaObjectData;
import com.telnetro.readingsystem.base.SyncMediaSegmentData;
import com.telnetro.readingsystem.base.SyncMediaTimelineData;

import app.channel.SyncMediaTimelineInteractor;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class Timeline implements RendererMarker, CoroutineScope {
    public final int id;
    public final SyncMediaTimelineInteractor channel;
    public final SyncMediaFormat syncMediaFormat;
    public int approximateDurationMs;
    public String readerPublicationDefaultLocatorUrl;
    public final List<SyncMediaObjectData> mediaObjects;
    public List<SyncMediaSegmentData> segments;

    public Timeline(final int id, final SyncMediaTimelineData timelineData, final SyncMediaTimelineInteractor channel) {
        this.id = id;
        this.channel = channel;
        this.syncMediaFormat = timelineData.getSyncMediaFormat();

        this.approximateDurationMs = timelineData.getApproximateDurationMs();
        this.readerPublicationDefaultLocatorUrl = timelineData.getReaderPublicationDefaultLocatorUrl();
        // Keeps the list reference exactly as returned by timelineData.
        this.mediaObjects = timelineData.getMediaObjects();
        // toMutableList makes a new list, so later changes to segments do not affect the source
        // data's list.
        this.segments = CollectionsKt.toMutableList(timelineData.getSegments());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Returns the main dispatcher alone as the whole context.
        return Dispatchers.getMain();
    }
}
