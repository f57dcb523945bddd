package app.model;

/**
 * Immutable wrapper around a long that is fixed at construction.
 */
public class Timestamp {

    private final long value;

    public Timestamp(long value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

}
