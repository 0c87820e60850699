/*
 * Media playback control for a sync-media timeline. play and pause flip the local paused flag only
 * on a real change, then send a notification carrying this player's id and a state counter over
 * the channel, then call every registered listener. Segment seeks send a notification and change
 * no local state. The id comes from TimelineIdCounter, which starts at 1. The remaining state
 * fields start at defaults set in the constructor.
 */
package reader;

import com.telnetro.readingsystem.base.MediaPlaybackControl;
import com.telnetro.readingsystem.base.SyncMediaManagedReaderViewSynchronizationOptions;
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions;
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData;
import com.telnetro.readingsystem.base.SyncWaitBehavior;
import app.reader.callbacks.SyncMediaPlayerListener;
import app.sync.media.SyncMediaPlayerNotification.PauseNotification;
import app.sync.media.SyncMediaPlayerNotification.PlayNotification;
import app.sync.media.SyncMediaPlayerNotification.SeekToNextSegmentNotification;
import app.sync.media.SyncMediaPlayerNotification.SeekToPreviousSegmentNotification;

import app.channel.SyncMediaTimelineInteractor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaSyncTimeline implements MediaPlaybackControl {
    public final Timeline timeline;
    public final SyncMediaPlayerInitOptions options;
    public final SyncMediaTimelineInteractor syncMediaChannel;
    public final int id;
    /**
     * Called in the order they were added. Adding a listener from inside a callback makes the
     * iterator throw ConcurrentModificationException.
     */
    public final List<SyncMediaPlayerListener> listeners;
    public boolean paused;
    public SyncMediaTimelinePositionData position;
    public SyncMediaManagedReaderViewSynchronizationOptions readerViewSynchronizationOptions;
    public double playbackRate;
    public SyncWaitBehavior waitMode;
    public double targetRate;
    /**
     * Starts at 0, so the first play after construction sends 1.
     */
    public int pausedStateCounter;
    public int cachedSequence;
    public boolean ready;
    public boolean seeking;
    public boolean buffering;
    public boolean ended;

    public MediaSyncTimeline(final Timeline timeline, final SyncMediaPlayerInitOptions options, final SyncMediaTimelineInteractor syncMediaChannel) {
        this.timeline = timeline;
        this.options = options;
        this.syncMediaChannel = syncMediaChannel;
        this.id = TimelineIdCounter.getNextId();
        TimelineIdCounter.setNextId(TimelineIdCounter.getNextId() + 1);
        this.listeners = new ArrayList<SyncMediaPlayerListener>();
        // The player starts paused, so the first play call always sends a notification.
        this.paused = true;
        // Position starts at 0, 0.
        this.position = new SyncMediaTimelinePositionData(0, 0);
        // All defaults
        this.readerViewSynchronizationOptions = new SyncMediaManagedReaderViewSynchronizationOptions();
        this.playbackRate = 1.0;
        this.waitMode = SyncWaitBehavior.WAIT_OUTSIDE_ADJACENT;
        this.targetRate = 1.0;
    }

    @Override
    public void play() {
        // Only a real state change sends a notification, so repeated play calls do not bump the
        // pausedStateCounter.
        if (this.paused) {
            this.paused = false;
            // The pausedStateCounter grows on every play or pause, which lets the receiver order
            // notifications; it is never reset.
            ++this.pausedStateCounter;
            // The notification goes out before listeners are called. For example, a new player
            // sends counter 1 on play and 2 on pause, and a second pause in a row sends nothing.
            this.syncMediaChannel.sendNotification(new PlayNotification(this.id, this.pausedStateCounter));
            final Iterator<SyncMediaPlayerListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onPlaying();
            }
        }
    }

    @Override
    public void pause() {
        // Mirrors play: a pause while already paused does nothing.
        if (!this.paused) {
            this.paused = true;
            ++this.pausedStateCounter;
            this.syncMediaChannel.sendNotification(new PauseNotification(this.id, this.pausedStateCounter));
            final Iterator<SyncMediaPlayerListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onPaused();
            }
        }
    }

    @Override
    public void seekToNextSegment() {
        // The player's id tells the other side which timeline to move. Local position and paused
        // state are left as they are.
        this.syncMediaChannel.sendNotification(new SeekToNextSegmentNotification(this.id));
    }

    @Override
    public void seekToPreviousSegment() {
        this.syncMediaChannel.sendNotification(new SeekToPreviousSegmentNotification(this.id));
    }

    @Override
    public void addEventListener(final SyncMediaPlayerListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }
}
