/*
 * Picasso request handler for embedded-scheme URIs that reads a track id and a second value from
 * the request text and asks ArtworkLoader for that track's art.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import app.artwork.ArtworkLoader;

import java.io.IOException;

public class EmbeddedRequestHandler extends RequestHandler {

    private Context context;

    public EmbeddedRequestHandler(Context mContext) {
        this.context = mContext;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        if ("embedded".equals(scheme)) {
            return true;
        }
        return false;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // After "embedded:" is removed, splitting on ";" needs at least three parts; s[1] is the
        // id, falling back to 0 when it is not a valid long, and s[2] loses any "}" before being
        // passed on.
        String path = request.toString().replace("embedded:", "");
        String[] s = path.split(";");
        s[2] = s[2].replace("}", "").trim();
        long id = 0;
        if (s[1] != null) {
            try {
                id = Long.parseLong(s[1]);
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        Bitmap imageBitmap = ArtworkLoader.getInstance().loadTrackArt(context, id, s[2]);
        return new Result(imageBitmap, Picasso.LoadedFrom.MEMORY);
    }

}
