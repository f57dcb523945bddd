/*
 * Subclass of LastFmItem with a lookup that fetches an artist through LastFmClient and turns the
 * JSON reply into an ArtistInfo with LastFmResponseParser.
 */
package app.core.lastfm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An artist as "artist.getInfo" answers it.
 */
public class ArtistInfo extends LastFmItem {

    /**
     * Looks the artist up with Last.fm's spelling correction, so the name of the result is the one
     * Last.fm files the artist under. Null when the artist is not found or the service is not
     * reached.
     */
    public static ArtistInfo find(Context context, String artist) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("artist", artist);
        params.put("autocorrect", "1");
        // request returns null when the call fails, and the parser receives that null as it is.
        String response = LastFmClient.getInstance(context).request("artist.getInfo",
                "YOUR_LASTFM_API_KEY", params);
        return LastFmResponseParser.parse(response, ArtistInfo.class);
    }
}
