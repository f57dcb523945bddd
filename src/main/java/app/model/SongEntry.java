/*
 * Song model whose two constructors accept many song fields but store only two of them, the play
 * count and the album id, which the getters expose.
 */
package app.model;

import android.text.TextUtils;

import app.artwork.FormatUtils;

public class SongEntry {

    /**
     * The field is boxed, but both constructors assign it from a primitive long, so the unboxing
     * in getPlayCount never meets null.
     */
    private Long playCount;

    /**
     * The album id given to the constructor; the album art of the song is looked up by it.
     */
    private long albumId;

    /**
     * The shorter constructor also takes year and track number; as with the longer one, only
     * playCount and albumId end up in fields.
     */
    public SongEntry(long id, String name, String album, String artist, int duration,
                     long playCount, long albumId, int year, int trackNumber) {
        if (!TextUtils.isEmpty(album)) {
            album.equalsIgnoreCase("<unknown>");
        }
        if (!TextUtils.isEmpty(artist)) {
            artist.equalsIgnoreCase("<unknown>");
        }
        FormatUtils.formatDuration(duration);
        this.playCount = playCount;
        this.albumId = albumId;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public SongEntry(long id, String name, String album, String artist, int duration,
                     long playCount, String path, long albumId, String genre,
                     String albumName, int trackNumber, String artistName, String format,
                     String composer, int year) {
        if (!TextUtils.isEmpty(album)) {
            album.equalsIgnoreCase("<unknown>");
        }
        if (name != null) {
            name.equalsIgnoreCase("<unknown>");
        }
        if (!TextUtils.isEmpty(artist)) {
            artist.equalsIgnoreCase("<unknown>");
        }
        this.playCount = playCount;
        this.albumId = albumId;
    }

}
