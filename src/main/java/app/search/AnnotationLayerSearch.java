package app.search;

import com.telnetro.readingsystem.base.AnnotationFactory;
import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;
import com.telnetro.readingsystem.base.SearchResultItem;
import app.search.api.SearchSession;
import app.search.api.TextQueryCallback;
import app.messages.search.SearchQueryNotification.SearchAgentSetQueryNotification;

import app.channel.ReaderDocumentSearchChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ties an annotation layer to search results: highlights grouped per document, highlight to
 * result, and result to style.
 */
public final class AnnotationLayerSearch implements TextQueryCallback {
    public final ReaderDocumentSearchChannel searchChannel;
    public final AnnotationFactory annotationLayer;
    public final int layerId;
    public final Map<AnnotationIndexKey, Map<SearchResultItem, PositionProvider>> resultsByQuery;
    public final Map<PositionProvider, SearchResultItem> keyByHighlight;
    public final Map<SearchResultItem, ReaderViewAnnotationOptions> styleByKey;

    public AnnotationLayerSearch(final ReaderDocumentSearchChannel searchChannel, final AnnotationFactory annotationLayer) {
        this.searchChannel = searchChannel;
        this.annotationLayer = annotationLayer;

        // Ids come from the search agent counter, a separate sequence from text query ids.
        this.layerId = SearchAgentIdCounter.getNextId();
        SearchAgentIdCounter.setNextId(SearchAgentIdCounter.getNextId() + 1);

        this.resultsByQuery = new LinkedHashMap<AnnotationIndexKey, Map<SearchResultItem, PositionProvider>>();
        this.keyByHighlight = new LinkedHashMap<PositionProvider, SearchResultItem>();
        this.styleByKey = new LinkedHashMap<SearchResultItem, ReaderViewAnnotationOptions>();
    }

    @Override
    public void onSessionReady(final SearchSession searchSession) {
        final Object o = searchSession;
        Integer value;
        // Any other session type, or null, is sent as a null query, which unlinks this agent from
        // a query.
        if (!(o instanceof DocumentSearchAgent)) {
            value = null;
        }
        else {
            value = ((DocumentSearchAgent)o).layerId;
        }
        this.searchChannel.sendNotification(new SearchAgentSetQueryNotification(this.layerId, value));
    }

}
