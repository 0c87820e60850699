package reader;

import app.locator.SimpleLocatorData;
import app.render.errors.ViewAnnotationDestroyedException;

import com.telnetro.readingsystem.base.PositionProvider;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Annotation in one layer; the id comes from a global counter, so ids are unique per process, not
 * per layer.
 */
public final class AnnotationImpl implements PositionProvider {

    public final SimpleLocatorData locator;

    public final int layerId;

    public final Function2<ReaderViewAnnotationOptions, Integer, Unit> onOptionsSet;

    public ReaderViewAnnotationOptions options;

    public boolean inView;

    public boolean wasInView;

    public Object data;

    public final int id;

    public AnnotationImpl(SimpleLocatorData locator, int layerId, Function2<? super ReaderViewAnnotationOptions, ? super Integer, Unit> onOptionsSet) {
        this.locator = locator;
        this.layerId = layerId;
        this.onOptionsSet = (Function2<ReaderViewAnnotationOptions, Integer, Unit>) onOptionsSet;
        // Read-then-increment on a plain static is not atomic; construct on one thread to avoid
        // duplicate ids.
        int nextId = AnnotationIdGenerator.getNextId();
        AnnotationIdGenerator.setNextId(nextId + 1);
        this.id = nextId;
    }

    @Override
    public boolean isDestroyed() {
        return this.inView;
    }

    @Override
    public SimpleLocatorData getLocator() {
        return this.locator;
    }

    /**
     * Rejected when inView is set; equal options are skipped, so the callback fires only on a real
     * change.
     */
    @Override
    public void setOptions(ReaderViewAnnotationOptions options) {
        try {
            if (this.inView) {
                throw new ViewAnnotationDestroyedException();
            }
            if (!Intrinsics.areEqual(this.options, options)) {
                this.options = options;
                this.onOptionsSet.invoke(options, Integer.valueOf(this.id));
            }
        } catch (Throwable thrown) {
            // Passes the checked exception on unchanged without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs once: after inView is set, later calls do nothing; the callback fires only if wasInView
     * was set.
     */
    public final void notifyInView(Function0<Unit> onWasInView) {
        if (!this.inView) {
            this.inView = true;
            if (this.wasInView) {
                this.wasInView = false;
                onWasInView.invoke();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
