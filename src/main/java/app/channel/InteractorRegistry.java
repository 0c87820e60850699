package app.channel;

import webview.MessageDispatcher;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Registry for all interactors.
 */
final public class InteractorRegistry implements InteractorHub{
	public final ViewChannel pagesInteractor = new ViewChannel();

	public ViewChannel getPagesInteractor() {
		return this.pagesInteractor;
	}

	public final RandomAccessDataSourceChannel fileInteractor = new RandomAccessDataSourceChannel();

	public RandomAccessDataSourceChannel getFileInteractor() {
		return this.fileInteractor;
	}

	public final ReaderPublicationChannel positionInteractor = new ReaderPublicationChannel();
	public ReaderPublicationChannel getPositionInteractor() {
		return this.positionInteractor;
	}

	public final ReadingSystemEngineChannel mimeTypeInteractor = new ReadingSystemEngineChannel();

	public ReadingSystemEngineChannel getMimeTypeInteractor() {
		return this.mimeTypeInteractor;
	}

	public final AnnotationInteractor annotationInteractor = new AnnotationInteractor();

	public AnnotationInteractor getAnnotationInteractor() {
		return this.annotationInteractor;
	}

	public final ResourceProviderInteractor resourceProviderInteractor = new ResourceProviderInteractor();

	public ResourceProviderInteractor getResourceProviderInteractor() {
		return this.resourceProviderInteractor;
	}

	public final SyncMediaTimelineInteractor syncMediaTimelineInteractor = new SyncMediaTimelineInteractor();

	public final TtsInteractor ttsInteractor = new TtsInteractor();

	@Override
	public TtsInteractor getTtsInteractor() {
		return this.ttsInteractor;
	}

	@Override
	public SyncMediaTimelineInteractor getSyncMediaTimelineInteractor() {
		return this.syncMediaTimelineInteractor;
	}

	public final ContentPositionTimelineInteractor  contentPositionInteractor = new ContentPositionTimelineInteractor();

	@Override
	public ContentPositionTimelineInteractor getContentPositionInteractor() {
		return this.contentPositionInteractor;
	}

	public final ReaderDocumentSearchChannel timelineInteractor = new ReaderDocumentSearchChannel();


	/**
	 * List of all interactors that have to be updated when setting bridgeInput etc.
	 */
	public final List<BaseInteractor> List = CollectionsKt.listOf(new BaseInteractor[]{this.getPagesInteractor(), this.getFileInteractor(), this.getPositionInteractor(), this.getMimeTypeInteractor(), this.getAnnotationInteractor(), this.getSyncMediaTimelineInteractor(), this.getResourceProviderInteractor(), this.getTtsInteractor(), this.getContentPositionInteractor(), this.getTimelineInteractor()});

	public ReaderDocumentSearchChannel getTimelineInteractor() {
		return this.timelineInteractor;
	}


	/**
	 * Gives every interactor in the list the same bridge input; an interactor left out of the list
	 * keeps a null input and cannot send.
	 */
	public void setBridgeInput(MessageDispatcher input) {
		Iterator iterator = this.List.iterator();

		while(iterator.hasNext()) {
			BaseInteractor it = (BaseInteractor)iterator.next();
			it.bridgeInput = input;
		}

	}

	@Override
	public void destroy() {
		Iterator iterator = this.List.iterator();

		while(iterator.hasNext()) {
			BaseInteractor it = (BaseInteractor)iterator.next();
			it.release();
		}

	}

}
