/*
 * Sends view-annotation commands for a layer over the annotation-layer channel, through the
 * dispatcher held by BaseInteractor, which must be set before addAnnotations is called.
 */
package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import app.nativebridge.messages.annotation.ViewAnnotationDef;
import app.nativebridge.messages.annotation.AnnotationLayerCommandNotification.CreateViewAnnotationsNotification;

import java.util.HashMap;

final public class AnnotationInteractor extends BaseInteractor {
	public final NativeBridgeChannelId type = NativeBridgeChannelId.ANNOTATION_LAYER;

	public HashMap<Integer, AnnotationListener> layers = new HashMap<Integer, AnnotationListener>();

	public AnnotationInteractor() {
	}

	public final void addAnnotations(int layerId, ViewAnnotationDef... annotationDefs) {
        boolean hasAnnotations = annotationDefs.length != 0;

        // An empty call sends no notification at all, so the other side never receives an empty
        // create request.
        if (hasAnnotations) {
            this.sendNotification(new CreateViewAnnotationsNotification(layerId, kotlin.collections.ArraysKt.asList(annotationDefs)));
        }
    }

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}
}
