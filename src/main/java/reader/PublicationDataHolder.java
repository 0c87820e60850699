/*
 * Copies the layout, reading direction, flow, orientation, spread and spine settings out of a
 * loaded publication's data. It also wraps the metadata in the matching EPUB or PDF metadata type.
 * All fields are set once in the constructor and never change afterwards, and the getters return
 * those stored values.
 */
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

public final class PublicationDataHolder implements EpubMetadataSource {

    public final ContentDocumentLayout defaultLayout;

    public final NavigationItemReferences publicationMetadata;

    public final PageProgressionDirection pageProgressionDirection;

    public final ContentDocumentFlowMode preferredFlowMode;

    public final PublicationOrientation preferredOrientation;

    public final SyntheticSpreadBehavior preferredSyntheticSpreadBehavior;

    public final List<ContentDocumentData> spine;

    /**
     * Throws a plain Exception after reading the default layout if the data is neither EPUB nor
     * PDF, so no holder is ever built for other types.
     */
    public PublicationDataHolder(app.contentdocument.PublicationData publicationData) throws Exception {
        this.defaultLayout = publicationData.getDefaultLayout();
        NavigationItemReferences publicationMetadata = null;
        // Any other publication type throws, so publicationMetadata is never null after
        // construction.
        if (publicationData instanceof EpubPublicationData) {
            // EPUB data has its own metadata object wrapped in the EPUB metadata type.
            publicationMetadata = new com.telnetro.readingsystem.base.EpubPublicationMetadata(((EpubPublicationData) publicationData).getMetadata());
        } else if (publicationData instanceof PdfPublicationData) {
            // PDF data has its metadata wrapped in the PDF metadata type, which PublicationImpl
            // later casts back to.
            publicationMetadata = new PdfPublicationMetadata(((PdfPublicationData) publicationData).getMetadata());
        } else {
            throw new Exception("Unexpected publicationData type: " + publicationData);
        }
        // Assigned once after the branch so that the final field is set exactly once.
        this.publicationMetadata = publicationMetadata;
        // The remaining settings are read straight from the data and kept as given, including any
        // nulls.
        this.pageProgressionDirection = publicationData.getPageProgressionDirection();
        this.preferredFlowMode = publicationData.getPreferredFlowMode();
        this.preferredOrientation = publicationData.getPreferredOrientation();
        this.preferredSyntheticSpreadBehavior = publicationData.getPreferredSyntheticSpreadBehavior();
        this.spine = publicationData.getSpine();
    }

    /**
     * Returns the wrapper built in the constructor, either EPUB or PDF, so callers that need one
     * kind must cast.
     */
    @Override
    public NavigationItemReferences getPublicationMetadata() {
        return publicationMetadata;
    }

    @Override
    public List<ContentDocumentData> getSpine() {
        return spine;
    }

    @Override
    public ContentDocumentLayout getDefaultLayout() {
        return defaultLayout;
    }
}
