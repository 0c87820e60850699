/*
 * A text query identified by an id from TextQueryIdCounter. search builds a results loader, then
 * sends one execute notification naming this query, the loader's iterator id and each document's
 * publication id and spine index, and returns the loader. When the object is finalized, a destroy
 * notification for its id is posted to the main thread.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;

import com.telnetro.readingsystem.base.PositionedItem;
import app.search.api.SearchResultsLoader;
import app.search.api.TextQuery;
import app.reader.notification.ReaderPublicationDocumentIndexes;
import app.messages.search.SearchQueryNotification.SearchDestroyTextQueryNotification;
import app.messages.search.SearchQueryNotification.SearchExecuteQueryNotification;

import app.channel.ReaderDocumentSearchChannel;
import reader.ReaderDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DocumentTextQuery implements TextQuery {

    public final ReaderDocumentSearchChannel searchChannel;
    /**
     * Field initializers run before the constructor body. So the id is the counter's current
     * value, and the constructor then advances the counter. The first query gets 0.
     */
    public final int textQueryId = TextQueryIdCounter.getNextId();

    public DocumentTextQuery(final ReaderDocumentSearchChannel searchChannel) {
        this.searchChannel = searchChannel;
        TextQueryIdCounter.setNextId(TextQueryIdCounter.getNextId() + 1);
    }

    // Tells the other side on the main thread that this query is gone.
    @Override
    public final void finalize() {
        // The posted lambda refers to this object, so it stays reachable until the task runs on
        // the main looper.
        new Handler(Looper.getMainLooper()).post(() -> destroyTextQuery(this));
    }

    public static final void destroyTextQuery(DocumentTextQuery documentTextQuery) {
        documentTextQuery.searchChannel.sendNotification(new SearchDestroyTextQueryNotification(documentTextQuery.textQueryId));
    }

    @Override
    public SearchResultsLoader search(final List<? extends PositionedItem> readerDocuments) {
        final SearchResultsLoaderImpl searchResultsLoaderImpl = new SearchResultsLoaderImpl(this.searchChannel);
        // collectionSizeOrDefault uses the argument's size as the initial capacity when it is a
        // Collection, and 10 otherwise.
        final ArrayList<ReaderPublicationDocumentIndexes> list = new ArrayList<ReaderPublicationDocumentIndexes>(CollectionsKt.collectionSizeOrDefault(readerDocuments, 10));
        final Iterator<? extends PositionedItem> iterator = readerDocuments.iterator();
        while (iterator.hasNext()) {
            // Every element must be a ReaderDocument, or the cast throws ClassCastException.
            final ReaderDocument readerDocument = (ReaderDocument) iterator.next();
            list.add(new ReaderPublicationDocumentIndexes(readerDocument.readerPublication.getPublicationId(), readerDocument.getSpineIndex()));
        }
        // The loader's iterator id lets the other side route results for this execution to the
        // returned loader.
        this.searchChannel.sendNotification(new SearchExecuteQueryNotification(this.textQueryId, searchResultsLoaderImpl.searchResultIteratorId, list));
        return searchResultsLoaderImpl;
    }
}
