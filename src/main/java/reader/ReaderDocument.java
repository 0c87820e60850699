package reader;

import app.contentdocument.ContentDocumentData;

import com.telnetro.readingsystem.base.d1;
import com.telnetro.readingsystem.base.e1;
import com.telnetro.readingsystem.base.g1;
import com.telnetro.readingsystem.base.p2;

import java.util.List;

/**
 * One document of a publication, linked back to its owning publication.
 */
public final class ReaderDocument implements d1 {

    public final e1 readerDocumentData;

    public final ContentDocumentData sourceDocument;

    public final ReaderPublicationImpl readerPublication;

    public final int spineIndex;

    public final List<p2> layers;

    public ReaderDocument(ReaderPublicationImpl readerPublicationImpl, e1 readerDocumentData, ContentDocumentData sourceContentDocument) {
        this.readerDocumentData = readerDocumentData;
        this.sourceDocument = sourceContentDocument;
        this.readerPublication = readerPublicationImpl;
        // Taken from the publication rather than the document data, so every document of one
        // publication gets the same value.
        this.spineIndex = readerPublicationImpl.getPublicationId2();
        this.layers = readerDocumentData.a();
    }

    @Override
    public int a() {
        return readerDocumentData.b();
    }

    @Override
    public g1 b() {
        return readerPublication;
    }

}
