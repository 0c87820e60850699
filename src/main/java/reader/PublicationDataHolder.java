package reader;

import app.contentdocument.ContentDocumentData;
import app.contentdocument.ContentDocumentFlowMode;
import app.contentdocument.ContentDocumentLayout;
import app.contentdocument.PageProgressionDirection;
import app.contentdocument.PublicationOrientation;
import app.contentdocument.SyntheticSpreadBehavior;
import app.publication.epub.EpubPublicationData;
import app.publication.pdf.PdfPublicationData;

import com.telnetro.readingsystem.base.EpubMetadataSource;
import com.telnetro.readingsystem.base.NavigationItemReferences;
import com.telnetro.readingsystem.base.PdfPublicationMetadata;

import java.util.List;

/**
 * Reading data taken from a publication; only EPUB and PDF data are accepted.
 */
public final class PublicationDataHolder implements EpubMetadataSource {

    public final ContentDocumentLayout publicationId;

    public final NavigationItemReferences readerPublication;

    public final PageProgressionDirection metadata;

    public final ContentDocumentFlowMode sourceData;

    public final PublicationOrientation layerData;

    public final SyntheticSpreadBehavior statusData;

    public final List<ContentDocumentData> documents;

    public PublicationDataHolder(app.contentdocument.PublicationData publicationData) throws Exception {
        ContentDocumentLayout defaultLayout = publicationData.getDefaultLayout();
        // Despite its name, this field holds the default layout, which getDefaultLayout() returns.
        this.publicationId = defaultLayout;
        NavigationItemReferences readerPublication = null;
        // Any other publication type throws, so readerPublication is never null after
        // construction.
        if (publicationData instanceof EpubPublicationData) {
            readerPublication = new com.telnetro.readingsystem.base.EpubPublicationMetadata(((EpubPublicationData) publicationData).getMetadata());
        } else if (publicationData instanceof PdfPublicationData) {
            readerPublication = new PdfPublicationMetadata(((PdfPublicationData) publicationData).getMetadata());
        } else {
            throw new Exception("Unexpected publicationData type: " + publicationData);
        }
        this.readerPublication = readerPublication;
        this.metadata = publicationData.getPageProgressionDirection();
        this.sourceData = publicationData.getPreferredFlowMode();
        this.layerData = publicationData.getPreferredOrientation();
        this.statusData = publicationData.getPreferredSyntheticSpreadBehavior();
        // Unchecked cast; element types are not checked until the list is read.
        Object obj = publicationData.getSpine();
        this.documents = (List<ContentDocumentData>) obj;
    }

    @Override
    public NavigationItemReferences getPublicationMetadata() {
        return readerPublication;
    }

    @Override
    public List<ContentDocumentData> getSpine() {
        return documents;
    }

    @Override
    public ContentDocumentLayout getDefaultLayout() {
        return publicationId;
    }
}
