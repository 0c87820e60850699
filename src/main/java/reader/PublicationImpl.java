package reader;

import app.channel.ContentPositionTimelineInteractor;
import app.channel.ReaderPublicationChannel;
import app.channel.SyncMediaTimelineInteractor;
import app.channel.TtsInteractor;
import app.reader.options.PdfReaderPublicationOptions;

import com.telnetro.readingsystem.base.e;
import com.telnetro.readingsystem.base.g2;
import com.telnetro.readingsystem.base.m0;
import com.telnetro.readingsystem.base.o0;

import java.util.List;

/**
 * Publication that also keeps its options, entries and metadata.
 */
public final class PublicationImpl extends ReaderPublicationImpl implements o0 {

    public PdfReaderPublicationOptions options;

    public final List<e> entries;

    public final m0 metadata;

    public PublicationImpl(PublicationLoadedResponse response, PdfReaderPublicationOptions options, ReaderPublicationChannel publicationChannel, TtsInteractor ttsChannel, SyncMediaTimelineInteractor syncMediaChannel, g2 engine, ContentPositionTimelineInteractor contentPositionTimelineChannel) throws Exception {
        super(response, publicationChannel, ttsChannel, syncMediaChannel, engine, contentPositionTimelineChannel);
        this.options = options;
        this.entries = response.getReaderPublicationData().a();
        // The cast throws ClassCastException if the navigation state does not hold an m0.
        Object data = getNavigationState().a();
        this.metadata = (m0) data;
    }
}
