/*
 * Represents one spine document of an open publication. It links the reader-side document data,
 * the source content document and the owning publication, which it exposes as the publication
 * handle.
 */
package reader;

import app.contentdocument.ContentDocumentData;

import com.telnetro.readingsystem.base.PositionedItem;
import com.telnetro.readingsystem.base.PublicationHandle;
import com.telnetro.readingsystem.base.ReaderDocumentData;
import com.telnetro.readingsystem.base.SyncMediaFormat;

import java.util.List;

public final class ReaderDocument implements PositionedItem {

    public final ReaderDocumentData readerDocumentData;

    public final ContentDocumentData sourceDocument;

    public final ReaderPublicationImpl readerPublication;

    public final int spineIndex;

    public final List<SyncMediaFormat> availableSyncMediaFormats;

    public ReaderDocument(ReaderPublicationImpl readerPublicationImpl, ReaderDocumentData readerDocumentData, ContentDocumentData sourceContentDocument) {
        this.readerDocumentData = readerDocumentData;
        this.sourceDocument = sourceContentDocument;
        this.readerPublication = readerPublicationImpl;
        // Cached at construction, while getSpineIndex below reads the index from the data again on
        // each call.
        this.spineIndex = readerDocumentData.getIndexInSpine();
        // The format list is taken once from the document data when the object is built.
        this.availableSyncMediaFormats = readerDocumentData.getAvailableSyncMediaFormats();
    }

    @Override
    public int getSpineIndex() {
        return readerDocumentData.getIndexInSpine();
    }

    @Override
    public PublicationHandle getPublication() {
        // The owning publication is returned as the handle, so callers get back the same instance
        // passed to the constructor.
        return readerPublication;
    }

}
