/*
 * Empty public class with no fields or methods, holding no state.
 */
package app.artwork;

public class MediaPlaceholder {
}
