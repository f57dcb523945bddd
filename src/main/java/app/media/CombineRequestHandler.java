/*
 * Picasso request handler that builds collage bitmaps for requests whose URI scheme is combine. It
 * picks an album collage or an id-based collage from a kind marker in the request text and draws
 * it 150 dp square through ArtworkLoader.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import app.artwork.ArtworkLoader;

import java.io.IOException;

public class CombineRequestHandler extends RequestHandler {

    private Context context;

    public CombineRequestHandler(Context mContext) {
        this.context = mContext;
    }

    /**
     * Returns the parsed long, or defaultValue widened to long when value is null or not a decimal
     * long; for example "42" gives 42 and "x" gives the default.
     */
    public long parseLongOr(String value, int defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignore) {
        }
        return defaultValue;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return ("combine".equals(scheme));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap;
        // After "combine:" is removed, splitting on ";" must yield at least two parts or indexing
        // s[1] throws; the first part selects the kind and the second, with any "}" removed, is
        // the id.
        String path = request.toString().replace("combine:", "");
        String[] s = path.split(";");
        s[1] = s[1].replace("}", "").trim();
        int size = (int) ArtworkLoader.getInstance().dpToPixels(context, 150);
        // The "2" test runs first, so a marker containing both 2 and 3 yields an album collage;
        // "3" passes the id as the first argument, and any other marker passes it as the second
        // with -1 in the first.
        if (s[0].contains("2")) {
            bitmap = ArtworkLoader.getInstance().createAlbumCollage(parseLongOr(s[1], 0), context, size, size);
        } else if (s[0].contains("3")) {
            bitmap = ArtworkLoader.getInstance().createCollageByIds(parseLongOr(s[1], 0), -1, context, size, size);
        } else
            bitmap = ArtworkLoader.getInstance().createCollageByIds(-1, parseLongOr(s[1], 0), context, size, size);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
