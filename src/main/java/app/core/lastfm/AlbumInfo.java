package app.core.lastfm;

/**
 * An album as "album.getInfo" answers it.
 */
public class AlbumInfo extends LastFmItem {
}
