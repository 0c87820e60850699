package reader;

import app.channel.ReaderPublicationChannel;
import app.locator.SimpleLocatorData;

/**
 * Immutable grouping of an id, a locator and the channel it uses.
 */
public final class ReaderSession {
    public final int id;

    public final SimpleLocatorData locator;

    public final ReaderPublicationChannel channel;

    public ReaderSession(int id, SimpleLocatorData locator, ReaderPublicationChannel channel) {
        this.id = id;
        this.locator = locator;
        this.channel = channel;
    }
}
