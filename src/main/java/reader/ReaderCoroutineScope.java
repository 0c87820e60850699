/*
 * Coroutine scope bound to the main dispatcher that also carries mutable transform state and the
 * view channel used for reader events.
 */
package reader;

import app.channel.ViewChannel;

import com.telnetro.readingsystem.base.ReaderEventMarker;
import com.telnetro.readingsystem.base.TransformData;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Scope whose coroutines run on the main dispatcher.
 */
public final class ReaderCoroutineScope implements ReaderEventMarker, CoroutineScope {

    /**
     * Both transform fields are public and mutable; this class only stores them and never reads
     * them.
     */
    public boolean canTransform;

    public TransformData activeTransform;

    public final ViewChannel channel;

    public ReaderCoroutineScope(boolean canTransform, TransformData activeTransform, ViewChannel viewChannel) {
        this.canTransform = canTransform;
        this.activeTransform = activeTransform;
        this.channel = viewChannel;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // The context holds only the main dispatcher and no Job, so the scope cannot be cancelled
        // as a whole; each launched coroutine gets its own Job.
        return Dispatchers.getMain();
    }

}
