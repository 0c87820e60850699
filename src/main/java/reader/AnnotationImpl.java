/*
 * Represents one view annotation placed at a locator within one layer. At construction it takes a
 * fresh id from the shared counter. It reports option changes through a callback supplied by its
 * layer, and it tracks whether it is destroyed and whether it is in view. The layer sets inView
 * from incoming events and calls markDestroyed when removing the annotation; after that,
 * setOptions throws.
 */
package reader;

import app.locator.SimpleLocatorData;
import app.render.errors.ViewAnnotationDestroyedException;

import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AnnotationImpl implements PositionProvider {

    public final SimpleLocatorData locator;

    public final int layerId;

    public final Function2<ReaderViewAnnotationOptions, Integer, Unit> onOptionsSet;

    public ReaderViewAnnotationOptions options;

    /**
     * markDestroyed sets this flag, and nothing in this class clears it again.
     */
    public boolean destroyed;

    /**
     * The layer writes this from in-view events, and markDestroyed clears it before notifying.
     */
    public boolean inView;

    /**
     * Payload attached by the layer at creation; it is not read in this class.
     */
    public Object data;

    public final int id;

    public AnnotationImpl(SimpleLocatorData locator, int layerId, Function2<? super ReaderViewAnnotationOptions, ? super Integer, Unit> onOptionsSet) {
        this.locator = locator;
        this.layerId = layerId;
        // The cast only narrows the wildcard types and is unchecked, so it has no effect at
        // runtime.
        this.onOptionsSet = (Function2<ReaderViewAnnotationOptions, Integer, Unit>) onOptionsSet;
        // The id is the current counter value, and the counter is then advanced, so annotations
        // made from an unset counter get ids 0, 1, 2 and so on.
        int nextId = AnnotationIdGenerator.getNextId();
        AnnotationIdGenerator.setNextId(nextId + 1);
        this.id = nextId;
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public SimpleLocatorData getLocator() {
        return this.locator;
    }

    /**
     * Rejected when destroyed is set; equal options are skipped, so the callback fires only on a real
     * change.
     */
    @Override
    public void setOptions(ReaderViewAnnotationOptions options) {
        try {
            if (this.destroyed) {
                throw new ViewAnnotationDestroyedException();
            }
            // Intrinsics.areEqual is null-safe, so setting null over null does nothing, and only a
            // real change reaches the callback together with this annotation's id.
            if (!Intrinsics.areEqual(this.options, options)) {
                this.options = options;
                this.onOptionsSet.invoke(options, Integer.valueOf(this.id));
            }
        } catch (Throwable thrown) {
            // Rethrows the checked ViewAnnotationDestroyedException unchanged, without wrapping it
            // or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs once: after destroyed is set, later calls do nothing; the callback fires only if inView
     * was set.
     */
    public final void markDestroyed(Function0<Unit> onLeftView) {
        if (!this.destroyed) {
            this.destroyed = true;
            if (this.inView) {
                this.inView = false;
                onLeftView.invoke();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
