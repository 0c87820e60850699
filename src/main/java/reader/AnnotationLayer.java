/*
 * Creates, tracks and destroys view annotations for one layer and forwards each change to the
 * other side through an AnnotationInteractor. Each layer takes a fresh id from LayerIdGenerator.
 * The annotations it creates carry that id and the layer's option callback, and they are kept in
 * annotationMap under their own id. Click, context-menu and in-view events are looked up in that
 * map and passed to the registered listener lists, and events for unknown ids are dropped. Once
 * destroyed is set, createAnnotation throws and the other mutating methods do nothing.
 */
package reader;

import app.channel.AnnotationInteractor;
import app.channel.AnnotationListener;
import app.locator.SimpleLocatorData;
import app.nativebridge.messages.annotation.AnnotationLayerCommandNotification;
import app.nativebridge.messages.annotation.ViewAnnotationDef;
import app.reader.callbacks.ViewAnnotationContextMenuListener;
import app.reader.callbacks.ViewAnnotationInViewListener;
import app.reader.callbacks.ViewAnnotationClickListener;
import app.render.errors.AnnotationLayerDestroyedException;

import com.telnetro.readingsystem.base.AnnotationFactory;
import com.telnetro.readingsystem.base.MouseEngineEvent;
import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AnnotationLayer implements AnnotationFactory, AnnotationListener {

    /**
     * A single instance shared as the starting options of every new layer.
     */
    public static final ReaderViewAnnotationLayerOptions defaultOptions = new ReaderViewAnnotationLayerOptions();

    public final AnnotationInteractor channel;

    /**
     * Built once per layer and handed to every annotation it creates, so each annotation option
     * change becomes a notification tagged with this layer's id and the annotation's id.
     */
    public final Function2<ReaderViewAnnotationOptions, Integer, Unit> onOptionsSet;

    public ReaderViewAnnotationLayerOptions options;

    public ReaderViewAnnotationOptions defaultAnnotationOptions;

    public final int layerId;

    /**
     * Only read in this class; once it is true, the mutating methods stop sending notifications.
     */
    public boolean destroyed;

    /**
     * Holds only live annotations: entries are added on creation and removed on destroy or
     * remove-all. The event handlers look up ids here, so events for destroyed annotations are
     * ignored.
     */
    public final HashMap<Integer, PositionProvider> annotationMap;

    public final List<ViewAnnotationClickListener> clickListeners;

    public final List<ViewAnnotationContextMenuListener> contextMenuListeners;

    public final List<ViewAnnotationInViewListener> inViewListeners;

    /**
     * Starts true; nothing in this class reads or changes it afterwards.
     */
    public boolean visible;

    public AnnotationLayer(AnnotationInteractor annotationInteractor) {
        this.channel = annotationInteractor;
        // Takes the current counter value and advances it, so the first layer made from an unset
        // counter gets 0 and the next gets 1.
        int nextLayerId = LayerIdGenerator.getNextLayerId();
        LayerIdGenerator.setNextLayerId(nextLayerId + 1);
        this.layerId = nextLayerId;
        this.annotationMap = new HashMap<>();
        this.clickListeners = new ArrayList();
        this.contextMenuListeners = new ArrayList();
        this.inViewListeners = new ArrayList();
        // Sends nothing once the layer is destroyed, even though its annotations still hold this
        // callback; it returns Unit to satisfy the Kotlin function type.
        this.onOptionsSet = (viewOptions, annotationId) -> {
            if (!this.destroyed) {
                this.channel.sendNotification(new AnnotationLayerCommandNotification.SetViewAnnotationOptionsNotification(this.layerId, annotationId.intValue(), viewOptions));
            }

            return Unit.INSTANCE;
        };

        this.options = defaultOptions;
        this.defaultAnnotationOptions = new ReaderViewAnnotationOptions();
        this.visible = true;
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public void destroyAnnotation(PositionProvider annotation) {
        // On a destroyed layer the call is silently ignored, even for foreign or already destroyed
        // annotations.
        if (!this.destroyed) {
            // An annotation with isDestroyed() already set cannot be removed again.
            if (annotation.isDestroyed()) {
                throw new IllegalArgumentException("View annotation has already been destroyed!");
            }
            // The cast throws ClassCastException for any PositionProvider that is not an
            // AnnotationImpl.
            AnnotationImpl annotationImpl = (AnnotationImpl) annotation;
            // Layer ids are compared here, so an annotation from another layer is rejected before
            // any notification goes out.
            if (annotationImpl.layerId != this.layerId) {
                throw new IllegalArgumentException("This annotation doesn't belong to this layer");
            }
            // The notification goes out before any local state changes, so if sendNotification
            // throws, the annotation stays live and stays in the map.
            this.channel.sendNotification(new AnnotationLayerCommandNotification.DestroyViewAnnotationNotification(annotationImpl.layerId, annotationImpl.id));
            // In-view listeners are told only if the annotation was in view, and by then its
            // inView flag is already false.
            annotationImpl.markDestroyed(() -> {
                Iterator<ViewAnnotationInViewListener> it = this.inViewListeners.iterator();
                while (it.hasNext()) {
                    it.next().onViewAnnotationInViewChanged(annotation);
                }
                return Unit.INSTANCE;
            });
            // Removing the entry drops it from event lookups, so later clicks or in-view changes
            // for this id are ignored.
            if (this.annotationMap.containsKey(Integer.valueOf(annotationImpl.id))) {
                this.annotationMap.remove(Integer.valueOf(annotationImpl.id));
            }
        }
    }

    @Override
    public void setDefaultAnnotationOptions(ReaderViewAnnotationOptions value) {
        // Options that compare equal, including null against null, send nothing.
        if (!this.destroyed && !Intrinsics.areEqual(this.defaultAnnotationOptions, value)) {
            this.defaultAnnotationOptions = value;
            this.channel.sendNotification(new AnnotationLayerCommandNotification.SetDefaultViewAnnotationOptionsNotification(this.layerId, value));
        }
    }

    @Override
    public PositionProvider createAnnotation(SimpleLocatorData locator, Object data) {
        try {
            if (this.destroyed) {
                throw new AnnotationLayerDestroyedException();
            }
            // Each annotation gets the layer's shared option callback, so its later setOptions
            // calls notify under this layer's id.
            AnnotationImpl annotationImpl = new AnnotationImpl(locator, this.layerId, this.onOptionsSet);
            if (data != null) {
                annotationImpl.data = data;
            }
            // The annotation is stored in the map before addAnnotations is called. If that call
            // throws, the entry stays in the map and the exception propagates to the caller.
            this.annotationMap.put(Integer.valueOf(annotationImpl.id), annotationImpl);
            this.channel.addAnnotations(this.layerId, new ViewAnnotationDef(annotationImpl.id, annotationImpl.locator));
            return annotationImpl;
        } catch (Throwable thrown) {
            // Rethrows the checked AnnotationLayerDestroyedException, or any other failure,
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setLayerOptions(ReaderViewAnnotationLayerOptions value) {
        // Unlike the default annotation options, layer options are stored and sent even when they
        // equal the current value.
        if (!this.destroyed) {
            Intrinsics.areEqual(value, defaultOptions);
            this.options = value;
            this.channel.sendNotification(new AnnotationLayerCommandNotification.SetLayerOptionsNotification(this.layerId, value));
        }
    }

    @Override
    public void onViewAnnotationClick(int id, MouseEngineEvent eventData) {
        // Events reach listeners only for annotations this layer still tracks; unknown or
        // destroyed ids are dropped without error.
        PositionProvider annotationImpl = this.annotationMap.get(Integer.valueOf(id));
        if (annotationImpl != null) {
            Iterator<ViewAnnotationClickListener> it = this.clickListeners.iterator();
            while (it.hasNext()) {
                it.next().onViewAnnotationClick(annotationImpl, eventData);
            }
        }
    }

    @Override
    public void onViewAnnotationInViewChanged(int id, boolean inView) {
        PositionProvider annotation = this.annotationMap.get(Integer.valueOf(id));
        // The flag is stored before listeners run, so a listener reading inView sees the new
        // value. markDestroyed later uses it to decide whether to notify. Listeners are called
        // even when the value did not change.
        if (annotation != null) {
            ((AnnotationImpl) annotation).inView = inView;

            Iterator<ViewAnnotationInViewListener> it = this.inViewListeners.iterator();

            while(it.hasNext()) {
                it.next().onViewAnnotationInViewChanged(annotation);
            }
        }
    }

    @Override
    public void onViewAnnotationContextMenu(int id, MouseEngineEvent eventData) {
        // Same lookup rule as for clicks: only tracked annotations reach the context-menu
        // listeners.
        PositionProvider annotation = this.annotationMap.get(Integer.valueOf(id));
        if (annotation != null) {
            Iterator<ViewAnnotationContextMenuListener> it = this.contextMenuListeners.iterator();

            while(it.hasNext()) {
                it.next().onViewAnnotationContextMenu(annotation, eventData);
            }
        }
    }

    public void removeAllAnnotations() {
        if (!this.destroyed) {
            // One notification covers the whole layer, rather than one per annotation.
            this.channel.sendNotification(new AnnotationLayerCommandNotification.DestroyAllViewAnnotationsNotification(this.layerId));
            Iterator<PositionProvider> it = this.annotationMap.values().iterator();
            // Loops until the iterator is exhausted, then clears the map and returns.
            while (true) {
                if (it.hasNext()) {
                    // Each tracked annotation is marked destroyed, and in-view listeners hear only
                    // about those that were in view.
                    PositionProvider annotation = it.next();
                    ((AnnotationImpl) annotation).markDestroyed(() -> {
                        Iterator<ViewAnnotationInViewListener> it2 = this.inViewListeners.iterator();
                        while (it2.hasNext()) {
                            ViewAnnotationInViewListener next = it2.next();
                            next.onViewAnnotationInViewChanged(annotation);
                        }
                        return Unit.INSTANCE;
                    });
                } else {
                    // The map is cleared after the loop rather than entry by entry, so the
                    // iteration over values() never sees the map change.
                    this.annotationMap.clear();
                    return;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
