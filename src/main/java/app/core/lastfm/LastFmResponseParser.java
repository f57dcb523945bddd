/*
 * Turns an artist.getInfo or album.getInfo JSON answer into an ArtistInfo or AlbumInfo. parse
 * picks the item class and the top-level key from the requested type, then copies the entry's
 * name. It then walks the image array, mapping each size label through toSize and keeping the
 * first non-empty URL for each size. Any JSON failure is logged and turns the whole result into
 * null rather than a partly filled item.
 */
package app.core.lastfm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads the JSON answers of "artist.getInfo" and "album.getInfo", e.g.
 * {"artist":{"name":"A","image":[{"#text":"http://...","size":"small"}, ...]}}.
 */
public class LastFmResponseParser {

    /**
     * Null for a null or unreadable response, an error answer, or a type other than ArtistInfo and
     * AlbumInfo.
     */
    public static <T extends LastFmItem> T parse(String response, Class<T> type) {
        if (response == null)
            return null;
        LastFmItem item;
        String key;
        if (type == ArtistInfo.class) {
            item = new ArtistInfo();
            key = "artist";
        } else if (type == AlbumInfo.class) {
            item = new AlbumInfo();
            key = "album";
        } else {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(response).optJSONObject(key);
            if (entry == null)
                return null;
            item.name = entry.optString("name", null);
            JSONArray images = entry.optJSONArray("image");
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.optJSONObject(i);
                    if (image == null)
                        continue;
                    String url = image.optString("#text", "");
                    if (url.isEmpty())
                        continue;
                    ImageSize size = toSize(image.optString("size", ""));
                    // Only the first URL for a size is kept; every label with no matching constant
                    // shares the UNKNOWN slot, so of two such images only the earlier URL
                    // survives.
                    if (!item.images.containsKey(size))
                        item.images.put(size, url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return type.cast(item);
    }

    private static ImageSize toSize(String size) {
        try {
            // Upper-casing uses the US locale so the result does not depend on device language
            // rules (such as the Turkish dotted i); a label with no matching constant makes
            // valueOf throw and falls back to UNKNOWN.
            return ImageSize.valueOf(size.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return ImageSize.UNKNOWN;
        }
    }
}
