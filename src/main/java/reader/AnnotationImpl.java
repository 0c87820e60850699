package reader;

import app.locator.SimpleLocatorData;
import app.render.errors.ViewAnnotationDestroyedException;

import com.telnetro.readingsystem.base.o1;
import com.telnetro.readingsystem.base.r1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Annotation in one layer; the id comes from a global counter, so ids are unique per process, not
 * per layer.
 */
public final class AnnotationImpl implements o1 {

    public final SimpleLocatorData locator;

    public final int layerId;

    public final Function2<r1, Integer, Unit> onOptionsSet;

    public r1 options;

    public boolean inView;

    public boolean wasInView;

    public Object data;

    public final int id;

    public AnnotationImpl(SimpleLocatorData locator, int layerId, Function2<? super r1, ? super Integer, Unit> onOptionsSet) {
        this.locator = locator;
        this.layerId = layerId;
        this.onOptionsSet = (Function2<r1, Integer, Unit>) onOptionsSet;
        // Read-then-increment on a plain static is not atomic; construct on one thread to avoid
        // duplicate ids.
        int nextId = AnnotationIdGenerator.getNextId();
        AnnotationIdGenerator.setNextId(nextId + 1);
        this.id = nextId;
    }

    @Override
    public boolean a() {
        return this.inView;
    }

    @Override
    public SimpleLocatorData b() {
        return this.locator;
    }

    /**
     * Rejected when inView is set; equal options are skipped, so the callback fires only on a real
     * change.
     */
    @Override
    public void c(r1 options) {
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
