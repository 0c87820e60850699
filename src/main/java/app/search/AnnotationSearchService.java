/*
 * Outgoing calls build a local object, send a create notification carrying its id over the search
 * channel, and return the object. Incoming listener callbacks find the agent by its id, then
 * create or destroy highlights through that agent's annotation layer. They keep the agent's
 * per-document map and its reverse map in step. Callbacks for ids that were never registered do
 * nothing.
 */
package app.search;

import android.util.Log;

import com.telnetro.readingsystem.base.AnnotationFactory;
import com.telnetro.readingsystem.base.LicenseManager;
import com.telnetro.readingsystem.base.LogLevel;
import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.SearchResultItem;
import com.telnetro.readingsystem.base.TextSearchQueryOptions;
import app.render.errors.AnnotationLayerDestroyedException;
import app.search.api.TextQuery;
import app.search.api.SearchAgent;
import app.search.api.TextSearchApi;
import app.messages.search.SearchQueryNotification.SearchCreateAgentNotification;
import app.messages.search.SearchQueryNotification.SearchCreateTextQueryNotification;

import app.channel.ReaderDocumentSearchChannel;
import app.channel.SearchAgentListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates search agents and text queries, and keeps one annotation layer search per search agent id so
 * highlights can follow channel events.
 */
public final class AnnotationSearchService implements TextSearchApi, SearchAgentListener {
    public final ReaderDocumentSearchChannel searchChannel;
    /**
     * Maps each agent id to the agent created by createSearchAgent. Listener callbacks look agents
     * up here.
     */
    public final Map<Integer, AnnotationLayerSearch> searchAgents;

    public AnnotationSearchService(final ReaderDocumentSearchChannel searchChannel) {
        this.searchChannel = searchChannel;
        this.searchAgents = new LinkedHashMap<Integer, AnnotationLayerSearch>();
    }

    @Override
    public SearchAgent createSearchAgent(final AnnotationFactory annotationLayer) {
        final AnnotationLayerSearch annotationLayerSearch = new AnnotationLayerSearch(this.searchChannel, annotationLayer);
        // Registered before the create notification goes out, so events for this search agent id can
        // already find it.
        this.searchAgents.put(annotationLayerSearch.searchAgentId, annotationLayerSearch);
        this.searchChannel.sendNotification(new SearchCreateAgentNotification(annotationLayerSearch.searchAgentId));
        return annotationLayerSearch;
    }

    @Override
    public TextQuery createTextQuery(final String queryString, final TextSearchQueryOptions options) {
        final DocumentTextQuery documentTextQuery = new DocumentTextQuery(this.searchChannel);
        // The query string and options travel only in this notification. The returned object keeps
        // just its id and the channel.
        this.searchChannel.sendNotification(new SearchCreateTextQueryNotification(documentTextQuery.textQueryId, queryString, options));
        return documentTextQuery;
    }

    @Override
    public void onRemoveAnnotations(final int searchAgentId, final int publicationId, final int readerDocumentIndex) {
        // Events for unknown search agent ids are dropped.
        final AnnotationLayerSearch annotationLayerSearch = this.searchAgents.get(searchAgentId);
        if (annotationLayerSearch != null) {
            // A new key works for the lookup because AnnotationIndexKey compares by value.
            final Map<SearchResultItem, PositionProvider> map = annotationLayerSearch.highlightsByDocument.get(new AnnotationIndexKey(publicationId, readerDocumentIndex));
            if (map != null) {
                for (final Map.Entry<SearchResultItem, PositionProvider> entry : map.entrySet()) {
                    // Each highlight is dropped from the reverse map and destroyed in the layer
                    // before the document's entry is removed.
                    annotationLayerSearch.resultByHighlight.remove(entry.getValue());
                    annotationLayerSearch.annotationLayer.destroyAnnotation(entry.getValue());
                }
            }
            // This runs even when no map was found for the key, in which case it changes nothing.
            annotationLayerSearch.highlightsByDocument.remove(new AnnotationIndexKey(publicationId, readerDocumentIndex));
        }
    }

    @Override
    public void onReplaceAnnotations(final int searchAgentId, final int publicationId, final int readerDocumentIndex, final List<SearchResultItem> list) {
        final AnnotationLayerSearch annotationLayerSearch = this.searchAgents.get(searchAgentId);
        if (annotationLayerSearch != null) {
            try {
                // The new map is stored only after every item has succeeded. If creation throws
                // partway, nothing is stored for this key, but highlights made earlier in the loop
                // stay in the layer and in resultByHighlight.
                final Map<SearchResultItem, PositionProvider> map = new LinkedHashMap<SearchResultItem, PositionProvider>();
                for (final SearchResultItem searchResultItem : list) {
                    // Places the highlight at the result's locator, with null as the second
                    // argument.
                    final PositionProvider annotation = annotationLayerSearch.annotationLayer.createAnnotation(searchResultItem.getLocator(), null);
                    // Items without a stored style get null options.
                    annotation.setOptions(annotationLayerSearch.styleByResult.get(searchResultItem));
                    annotationLayerSearch.resultByHighlight.put(annotation, searchResultItem);
                    map.put(searchResultItem, annotation);
                }
                // Overwrites any map already stored under the same publication and document.
                annotationLayerSearch.highlightsByDocument.put(new AnnotationIndexKey(publicationId, readerDocumentIndex), map);
            }
            catch (AnnotationLayerDestroyedException ex) {
                // The message is logged only when the configured log type's ordinal is no greater
                // than that of ERROR.
                if (LicenseManager.INSTANCE.getLogType().ordinal() <= LogLevel.ERROR.ordinal()) {
                    Log.e("TelnetroReaderFramework", "Cannot use a destroyed annotation layer with a search agent");
                }
            }
            catch (Exception ex) {
                // any other failure is ignored
            }
        }
    }
}
