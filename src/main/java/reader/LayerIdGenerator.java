/*
 * Process-wide counter for layer ids, read and then advanced by each new annotation layer.
 */
package reader;

public final class LayerIdGenerator {

    public static int nextLayerId;

    public static final int getNextLayerId() {
        return nextLayerId;
    }

    public static final void setNextLayerId(int value) {
        nextLayerId = value;
    }
}
