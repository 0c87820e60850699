package reader;

import app.channel.ViewChannel;

import com.telnetro.readingsystem.base.d2;
import com.telnetro.readingsystem.base.s3;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import x.a.d1;

/**
 * Scope whose coroutines run on the context from d1.c().
 */
public final class ReaderCoroutineScope implements d2, CoroutineScope {

    public boolean locked;

    public s3 state;

    public final ViewChannel channel;

    public ReaderCoroutineScope(boolean locked, s3 state, ViewChannel viewChannel) {
        this.locked = locked;
        this.state = state;
        this.channel = viewChannel;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return d1.c();
    }

}
