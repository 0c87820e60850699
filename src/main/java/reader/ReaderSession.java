/*
 * Bundles a publication id, a starting locator and the publication channel into one value with
 * final fields, with no checks on any of them.
 */
package reader;

import app.channel.ReaderPublicationChannel;
import app.locator.SimpleLocatorData;

public final class ReaderSession {
    public final int publicationId;

    public final SimpleLocatorData locator;

    public final ReaderPublicationChannel channel;

    public ReaderSession(int publicationId, SimpleLocatorData locator, ReaderPublicationChannel channel) {
        this.publicationId = publicationId;
        this.locator = locator;
        this.channel = channel;
    }
}
