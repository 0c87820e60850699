/*
 * Represents a PDF publication. After the shared publication setup in the superclass, it keeps the
 * PDF reader options, the content-position timeline units reported on load, and the publication's
 * metadata typed as PDF metadata.
 */
package reader;

import app.channel.ContentPositionTimelineInteractor;
import app.channel.ReaderPublicationChannel;
import app.channel.SyncMediaTimelineInteractor;
import app.channel.TtsInteractor;
import app.reader.options.PdfReaderPublicationOptions;

import com.telnetro.readingsystem.base.ContentPositionTimelineUnit;
import com.telnetro.readingsystem.base.PdfPublicationMetadata;
import com.telnetro.readingsystem.base.ReaderListener;
import com.telnetro.readingsystem.base.ReadingSystemApi;

import java.util.List;

public final class PublicationImpl extends ReaderPublicationImpl implements ReaderListener {

    public PdfReaderPublicationOptions options;

    public final List<ContentPositionTimelineUnit> contentPositionTimelineUnits;

    public final PdfPublicationMetadata metadata;

    public PublicationImpl(PublicationLoadedResponse response, PdfReaderPublicationOptions options, ReaderPublicationChannel publicationChannel, TtsInteractor ttsChannel, SyncMediaTimelineInteractor syncMediaChannel, ReadingSystemApi engine, ContentPositionTimelineInteractor contentPositionTimelineChannel) throws Exception {
        // Superclass construction runs first, so getPublicationData() is already usable in the
        // lines below.
        super(response, publicationChannel, ttsChannel, syncMediaChannel, engine, contentPositionTimelineChannel);
        // Unlike the other fields, options is not final, so it can be reassigned after loading.
        this.options = options;
        // The units come from the load response's reader data, not from the publication data held
        // by the superclass.
        this.contentPositionTimelineUnits = response.getReaderPublicationData().getAvailableContentPositionTimelineUnits();
        // The cast throws ClassCastException if the navigation state does not hold PDF metadata.
        this.metadata = (PdfPublicationMetadata) getPublicationData().getPublicationMetadata();
    }
}
