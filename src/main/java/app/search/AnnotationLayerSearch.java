/*
 * A search agent bound to one annotation layer. It takes a unique id when constructed and holds
 * three maps that AnnotationSearchService fills and clears as channel events arrive for that id.
 * setQuery only forwards the query's id over the channel and does not touch the maps.
 */
package app.search;

import com.telnetro.readingsystem.base.AnnotationFactory;
import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;
import com.telnetro.readingsystem.base.SearchResultItem;
import app.search.api.TextQuery;
import app.search.api.SearchAgent;
import app.messages.search.SearchQueryNotification.SearchAgentSetQueryNotification;

import app.channel.ReaderDocumentSearchChannel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnnotationLayerSearch implements SearchAgent {
    public final ReaderDocumentSearchChannel searchChannel;
    public final AnnotationFactory annotationLayer;
    public final int searchAgentId;
    /**
     * For each document key, maps every search result to the highlight created for it. A key's
     * inner map is replaced or removed as a whole.
     */
    public final Map<AnnotationIndexKey, Map<SearchResultItem, PositionProvider>> highlightsByDocument;
    /**
     * The reverse of the inner maps above, from a highlight back to its search result.
     */
    public final Map<PositionProvider, SearchResultItem> resultByHighlight;
    /**
     * The options applied to a result's highlight when it is created. A result with no entry here
     * gets null options.
     */
    public final Map<SearchResultItem, ReaderViewAnnotationOptions> styleByResult;

    public AnnotationLayerSearch(final ReaderDocumentSearchChannel searchChannel, final AnnotationFactory annotationLayer) {
        this.searchChannel = searchChannel;
        this.annotationLayer = annotationLayer;

        // Takes the current counter value as this agent's id, then advances the counter. The first
        // agent gets 0, since the counter starts at 0.
        this.searchAgentId = SearchAgentIdCounter.getNextId();
        SearchAgentIdCounter.setNextId(SearchAgentIdCounter.getNextId() + 1);

        this.highlightsByDocument = new LinkedHashMap<AnnotationIndexKey, Map<SearchResultItem, PositionProvider>>();
        this.resultByHighlight = new LinkedHashMap<PositionProvider, SearchResultItem>();
        this.styleByResult = new LinkedHashMap<SearchResultItem, ReaderViewAnnotationOptions>();
    }

    @Override
    public void setQuery(final TextQuery query) {
        Integer value;
        // Any other TextQuery implementation, and a null query, send null as the query id.
        if (!(query instanceof DocumentTextQuery)) {
            value = null;
        }
        else {
            value = ((DocumentTextQuery)query).textQueryId;
        }
        this.searchChannel.sendNotification(new SearchAgentSetQueryNotification(this.searchAgentId, value));
    }

}
