/*
 * Passes a single long around as an object; callers read it back through getValue.
 */
package app.model;

/**
 * Immutable wrapper around a long that is fixed at construction.
 */
public class AlbumEntry {

    private final long value;

    public AlbumEntry(long value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

}
