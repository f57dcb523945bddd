/*
 * Holds constants for code that indexes the storage list.
 */
package app.artwork;

public class PathConstants {
    /**
     * Position of the first storage entry in the storage list.
     */
    public static final int DEFAULT_INDEX = 0;
}
