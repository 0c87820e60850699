/*
 * Creates one instance of each channel and interactor as final fields and exposes them through
 * getters, with InteractorHub covering three of them. The interactors list groups all ten, so
 * setDispatcher can hand each of them one MessageDispatcher and destroy can release each in list
 * order. setDispatcher has to run before any interactor sends, since sending goes through that
 * dispatcher.
 */
package app.channel;

import webview.MessageDispatcher;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Registry for all interactors.
 */
final public class InteractorRegistry implements InteractorHub{
	public final ViewChannel viewChannel = new ViewChannel();

	public ViewChannel getViewChannel() {
		return this.viewChannel;
	}

	public final RandomAccessDataSourceChannel randomAccessDataSourceChannel = new RandomAccessDataSourceChannel();

	public RandomAccessDataSourceChannel getRandomAccessDataSourceChannel() {
		return this.randomAccessDataSourceChannel;
	}

	public final ReaderPublicationChannel readerPublicationChannel = new ReaderPublicationChannel();
	public ReaderPublicationChannel getReaderPublicationChannel() {
		return this.readerPublicationChannel;
	}

	public final ReadingSystemEngineChannel readingSystemEngineChannel = new ReadingSystemEngineChannel();

	public ReadingSystemEngineChannel getReadingSystemEngineChannel() {
		return this.readingSystemEngineChannel;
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

	/**
	 * Must stay above the interactors field: field initializers run in declaration order, so a
	 * field declared below it would still be null when the list reads it through its getter.
	 */
	public final ReaderDocumentSearchChannel readerDocumentSearchChannel = new ReaderDocumentSearchChannel();


	/**
	 * List of all interactors that have to be updated when setting dispatcher etc.
	 */
	public final List<BaseInteractor> interactors = CollectionsKt.listOf(new BaseInteractor[]{this.getViewChannel(), this.getRandomAccessDataSourceChannel(), this.getReaderPublicationChannel(), this.getReadingSystemEngineChannel(), this.getAnnotationInteractor(), this.getSyncMediaTimelineInteractor(), this.getResourceProviderInteractor(), this.getTtsInteractor(), this.getContentPositionInteractor(), this.getReaderDocumentSearchChannel()});

	public ReaderDocumentSearchChannel getReaderDocumentSearchChannel() {
		return this.readerDocumentSearchChannel;
	}


	/**
	 * Gives every interactor in the list the same dispatcher; an interactor left out of the list
	 * keeps a null dispatcher and cannot send.
	 */
	public void setDispatcher(MessageDispatcher dispatcher) {
		// Calling again replaces the dispatcher on every listed interactor, and passing null
		// leaves them all unable to send.
		Iterator iterator = this.interactors.iterator();

		while(iterator.hasNext()) {
			BaseInteractor it = (BaseInteractor)iterator.next();
			it.dispatcher = dispatcher;
		}

	}

	@Override
	public void destroy() {
		// Calls release on each listed interactor in list order; the BaseInteractor default does
		// nothing, while TtsInteractor destroys its engines. The interactors stay in the registry
		// afterward with their dispatchers unchanged.
		Iterator iterator = this.interactors.iterator();

		while(iterator.hasNext()) {
			BaseInteractor it = (BaseInteractor)iterator.next();
			it.release();
		}

	}

}
