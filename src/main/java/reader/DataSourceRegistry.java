/*
 * Keeps per-instance registries of data sources, resource providers, publications and media
 * timelines, each keyed by an integer id in a concurrent map.
 */
package reader;

import app.cache.ByteSource;
import app.cache.Fetcher;

import java.util.concurrent.ConcurrentHashMap;

public final class DataSourceRegistry {
    public int nextId;

    public final ConcurrentHashMap<Integer, ByteSource> dataSources = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Fetcher> resourceProviders = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, ReaderPublicationImpl> publications = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, MediaSyncTimeline> syncMediaPlayers = new ConcurrentHashMap<>();

    public final int registerDataSource(ByteSource dataSource) {
        // The pre-increment makes the first id 1, then 2 and so on, and ids are not reused after
        // unregistering.
        int id = ++nextId;
        dataSources.put(id, dataSource);
        return id;
    }

    public final void unregisterDataSource(int id) {
        // Removing an id that is not registered does nothing.
        dataSources.remove(id);
    }

    public final void registerPublication(ReaderPublicationImpl publication) {
        // Keyed by the publication's own id, so registering another publication with the same id
        // replaces the earlier one.
        publications.put(publication.getPublicationId(), publication);
    }
}
