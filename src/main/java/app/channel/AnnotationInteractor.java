package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import app.nativebridge.messages.annotation.ViewAnnotationDef;
import app.nativebridge.messages.annotation.AnnotationLayerCommandNotification.CreateViewAnnotationsNotification;

import java.util.HashMap;

final public class AnnotationInteractor extends BaseInteractor {
	/**
	 * Channel used when this interactor sends notifications.
	 */
	public final NativeBridgeChannelId type = NativeBridgeChannelId.ANNOTATION_LAYER;

	public HashMap<Integer, AnnotationListener> annotations = new HashMap<Integer, AnnotationListener>();

	public AnnotationInteractor() {
	}

	/**
	 * Sends nothing when no definitions are given, so an empty call produces no notification.
	 */
	public final void addAnnotations(int layerId, ViewAnnotationDef... annotationDef) {
        boolean hasAnnotations = (annotationDef.length == 0) ^ true;

        if (hasAnnotations) {
            this.sendNotification(new CreateViewAnnotationsNotification(layerId, kotlin.collections.ArraysKt.asList(annotationDef)));
        }
    }

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}
}
