/*
 * Process-wide counter for annotation ids; each new annotation reads it and writes it back
 * incremented.
 */
package reader;

public final class AnnotationIdGenerator {

    public static int nextId;

    public static final int getNextId() {
        return nextId;
    }

    public static final void setNextId(int value) {
        nextId = value;
    }
}
