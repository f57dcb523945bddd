/*
 * Holds one parsed Last.fm entry. The parser in the same package fills name and the size-keyed
 * image map directly, and callers read them back through the getters.
 */
package app.core.lastfm;

import java.util.EnumMap;
import java.util.Map;

/**
 * A Last.fm entry with a name and its image URLs by size.
 */
public class LastFmItem {
    String name;
    final Map<ImageSize, String> images = new EnumMap<ImageSize, String>(ImageSize.class);

    public String getName() {
        return name;
    }

    /**
     * Null when the entry has no image of that size.
     */
    public String getImageUrl(ImageSize size) {
        return images.get(size);
    }
}
