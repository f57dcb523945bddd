/*
 * Picasso request handler for custom-scheme URIs that tries two artwork sources through
 * ArtworkLoader, a cached-or-downloaded image and a custom image. The prefer_online preference
 * sets which source goes first, and the other source is tried when the first yields null.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import app.artwork.ArtworkLoader;
import app.artwork.MusicPreferences;

import java.io.IOException;

public class CustomRequestHandler extends RequestHandler {

    private Context context;

    public CustomRequestHandler(Context mContext) {
        this.context = mContext;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return ("custom".equals(scheme));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap;
        String path = request.uri.toString();
        Log.e("path", request.uri.toString());
        // prefer_online defaults to false, so without the setting the custom image is tried before
        // the download.
        if (MusicPreferences.getMusicInstance(context).getBoolean("prefer_online", false)) {
            if ((bitmap = ArtworkLoader.getInstance().loadCachedOrDownloadImage(context, path)) == null) {
                bitmap = ArtworkLoader.getInstance().loadCustomImage(context, path);
            }
        } else {
            if ((bitmap = ArtworkLoader.getInstance().loadCustomImage(context, path)) == null) {
                bitmap = ArtworkLoader.getInstance().loadCachedOrDownloadImage(context, path);
            }
        }
        // A null Result is returned only when both sources gave no bitmap.
        if (bitmap != null) {
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        } else {
            return null;
        }
    }
}
