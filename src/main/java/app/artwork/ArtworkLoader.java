/*
 * Produces cover bitmaps for tracks, albums and videos, and collages for artists, genres,
 * playlists and folders, reading from content URIs, embedded tags, a disk cache or a Last.fm
 * download. loadCustomImage and loadCachedOrDownloadImage take ';'-separated descriptors and
 * choose a path by the numeric type in field 1. Collages load up to four album covers and tile
 * them into a 2x2 grid through joinHorizontally and then joinVertically. A download checks the
 * cache file, gates on network type and preferences, resolves a URL via fetchMissingArtworkUrl,
 * streams it into the cache file, then decodes it sampled. Many failures, including out-of-memory
 * errors, are caught and end in a null bitmap.
 */
package app.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.core.lastfm.AlbumInfo;
import app.core.lastfm.ArtistInfo;
import app.core.lastfm.ImageSize;
import app.core.lastfm.LastFmClient;
import app.core.lastfm.LastFmItem;
import app.core.lastfm.LastFmResponseParser;
import app.model.AlbumEntry;
import app.model.SongEntry;
import app.core.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds no per-instance state; instance methods read no fields, so the shared object from
 * getInstance behaves the same as any other instance.
 */
public class ArtworkLoader {


    /**
     * The single shared loader, created on the first getInstance call and kept for the process
     * lifetime.
     */
    private static ArtworkLoader instance;

    /**
     * Non-numeric text such as "abc" or "3.5" leaves value at defaultValue, because the parse
     * failure is swallowed.
     */
    private int parseIntOrDefault(String i, int defaultValue) {
        int value = defaultValue;
        if (i == null) {
            return 2;
        }
        try {
            value = Integer.parseInt(i);
        } catch (NumberFormatException e) {
            // Do nothing
        }
        return value;
    }

    /**
     * Gives defaultValue, widened to long, for null or unparseable text; "42" gives 42, while ""
     * or "x" gives defaultValue.
     */
    public long parseLongOrDefault(String i, int defaultValue) {
        long value = defaultValue;
        if (i == null) {
            return defaultValue;
        }
        try {
            value = Long.parseLong(i);
        } catch (NumberFormatException e) {
            // Do nothing
        }
        return value;
    }

    /**
     * Decodes in two passes: the first sets only outWidth/outHeight without allocating pixels,
     * which lets calculateInSampleSize pick a divisor for a 1024x1024 target before the real
     * decode; an OutOfMemoryError yields null.
     */
    public static Bitmap loadSampledBitmap(String pathName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize =
                    calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps 1 when both sides fit the request; otherwise starts from the shorter side divided by
     * its requested size, rounded, then grows until the pixel count fits twice the requested area.
     */
    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // For 2000x1500 against 1024x1024: round(1500/1024)=1, 3,000,000 pixels exceeds the
            // 2,097,152 cap, so it rises to 2 (750,000 fits). For 4000x3000: round(2.93)=3 and
            // 12,000,000/9 already fits, so 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Tries sizes from largest to smallest and returns the first URL the item has, or null if it
     * has none.
     */
    private static String getLargestImageUrl(LastFmItem info) {
        ImageSize[] imgs = {ImageSize.EXTRALARGE, ImageSize.LARGE, ImageSize.MEDIUM, ImageSize.SMALL, ImageSize.UNKNOWN};

        String imgUrl;
        for (ImageSize currentImg : imgs) {
            if ((imgUrl = info.getImageUrl(currentImg)) != null) {
                return imgUrl;
            }
        }
        return null;
    }

    /**
     * Creates the instance lazily, so the first caller pays the construction.
     */
    public static ArtworkLoader getInstance() {
        if (instance == null) {
            instance = new ArtworkLoader();
        }
        return instance;
    }

    /**
     * Maps an EXIF orientation code to a matrix; null input gives null, and NORMAL or any unlisted
     * code returns the same bitmap unchanged.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int exifOrientation) {
        if (bitmap == null) {
            return null;
        }

        Matrix m = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is done as a 180-degree turn followed by a horizontal mirror,
                // which together invert only the y axis.
                m.setRotate(180);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // On success the input is recycled, so callers must use only the returned bitmap; on
            // an OutOfMemoryError the input comes back unrecycled.
            bitmap.recycle();
            return result;
        } catch (OutOfMemoryError e) {
            // We have no memory to rotate. Return the original bitmap.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds an artist image from the covers of the albums MediaQuery.getAlbums returns for
     * artistId; a null list gives null, one album gives its plain cover, and no loadable cover
     * gives null.
     */
    public Bitmap createAlbumCollage(long artistId, Context context, int width, int height) {

        Log.e("urlrec", "" + artistId);
        List<AlbumEntry> al = MediaQuery.getAlbums(context, artistId, null);
        if (al == null) return null;
        int i = 0;
        Bitmap b = null;
        if (al.size() > 1) {
            int count = al.size();
            Bitmap[] bm;
            // The array is sized to at most four because only four cells fit the 2x2 grid; i never
            // exceeds the array length since at most count covers can load.
            if (count < 4) {
                bm = new Bitmap[count];
            } else {
                bm = new Bitmap[4];
            }
            for (AlbumEntry s : al) {
                // Albums whose art fails to load are skipped without using a slot, so a later
                // album can fill that cell.
                if (i < 4) {
                    b = loadAlbumArt(context, s.getValue());
                    if (b != null) {
                        bm[i++] = b;
                    }
                }
            }
            // Fills all four cells whatever the count: two covers repeat the same top row below,
            // three reuse the first cover in the bottom-right cell; with zero loaded, no case
            // matches and b is the last null load.
            switch (i) {
                case 1:
                    b = bm[0];
                    break;
                case 2:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[0], bm[1], width, height), width, height);
                    break;
                case 3:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[2], bm[0], width, height), width, height);
                    break;
                case 4:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[2], bm[3], width, height), width, height);
                    break;

            }
        } else if (al.size() > 0) {
            b = loadAlbumArt(context, al.get(0).getValue());
        }
        return b;
    }

    public Bitmap createCollageByIds(long genreId, long playlistId, Context context, int width, int height) {
        List<SongEntry> songs;
        // A positive genreId selects the genre's songs; otherwise playlistId is used, so callers
        // pass -1 for the unused one. An artist's collage is createAlbumCollage.
        if (genreId > 0) {
            songs = MediaQuery.getSongsByGenre(context, genreId);
        } else {
            songs = MediaQuery.getSpecialPlaylist(context, playlistId);
        }
        return buildCollage(songs, context, width, height);
    }

    /**
     * Same grid logic as createAlbumCollage but fed by songs; null gives null, an empty list gives
     * null, and a single song gives its album cover directly.
     */
    public Bitmap buildCollage(List<SongEntry> songs, Context context, int width, int height) {
        if (songs == null) return null;
        int i = 0;
        Bitmap b = null;
        Long last = -1l;
        int count = songs.size();
        if (count > 1) {
            Bitmap[] bm;
            if (count < 4) {
                bm = new Bitmap[count];
            } else {
                bm = new Bitmap[4];
            }
            for (SongEntry s : songs) {
                if (i < 4) {
                    // Only adjacent songs with the same getAlbumId value load once; last starts
                    // at -1 so the first song always loads.
                    if (last.longValue() != s.getAlbumId()) {
                        last = s.getAlbumId();
                        b = loadAlbumArt(context, last);
                        if (b != null) {
                            bm[i++] = b;
                        }
                    }
                }
            }
            // If every song shares one album, only one cover loads, i is 1 and the collage is just
            // that cover.
            switch (i) {
                case 1:
                    b = bm[0];
                    break;
                case 2:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[0], bm[1], width, height), width, height);
                    break;
                case 3:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[2], bm[0], width, height), width, height);
                    break;
                case 4:
                    b = joinVertically(joinHorizontally(bm[0], bm[1], width, height), joinHorizontally(bm[2], bm[3], width, height), width, height);
                    break;

            }
        } else if (songs.size() > 0) {
            b = loadAlbumArt(context, songs.get(0).getAlbumId());
        }
        return b;
    }

    /**
     * Scales each cover to a quarter-size cell and places them side by side in the top half; for
     * 300x300 each becomes 150x150, drawn at x=0 and x=150, and an odd width like 301 leaves the
     * last column undrawn.
     */
    public Bitmap joinHorizontally(Bitmap left, Bitmap right, int width, int height) {
        int left_width = width / 2;
        int right_width = width / 2;
        int left_height = height / 2;
        int right_height = height / 2;
        Bitmap leftBitmap;
        Bitmap rightBitmap;
        leftBitmap = Bitmap.createScaledBitmap(left, left_width, left_height, false);
        rightBitmap = Bitmap.createScaledBitmap(right, right_width, right_height, false);
        // The canvas is full height although only the top half is drawn, so joinVertically can
        // shift a second row down by half.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(leftBitmap, 0f, 0f, null);
        canvas.drawBitmap(rightBitmap, left_width, 0f, null);

        return bmp;
    }

    /**
     * Overlays two full-size row bitmaps: the first stays at the top, the second is drawn from
     * height/2, so its drawn top half lands in the bottom half and the rest is clipped.
     */
    public Bitmap joinVertically(Bitmap left, Bitmap right, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(left, 0f, 0f, null);
        canvas.drawBitmap(right, 0f, height / 2, null);
        return bmp;
    }

    /**
     * Converts dp using densityDpi over the 160 dpi baseline; at 480 dpi, 150 dp gives 3 * 150 =
     * 450 pixels.
     */
    public float dpToPixels(Context context, float dp) {
        return (context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }

    /**
     * Appends the album id to the album-art content URI; id is unboxed there, so it must not be
     * null.
     */
    public Bitmap loadAlbumArt(Context context, Long id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri u = ContentUris.withAppendedId(sArtworkUri, id);
        return loadBitmapFromUri(context, u.toString());
    }

    /**
     * Requests RGB_565 pixels and decodes straight from the resolver stream; null input, a null
     * stream or any exception or OutOfMemoryError yields null.
     */
    public Bitmap loadBitmapFromUri(Context context, String uriString) {
        if (uriString == null) return null;
        Bitmap bm = null;
        Uri uri = Uri.parse(uriString);
        Log.e("tag", uri.toString());
        ContentResolver resolver = context.getContentResolver();
        InputStream stream = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap.Config config = Bitmap.Config.RGB_565;
            // These two decode hints are only set on versions older than Marshmallow, as
            // AmazeFileUtils.isMarshmallowOrLater reports.
            if (!AmazeFileUtils.isMarshmallowOrLater()) {
                opts.inDither = false;
                opts.inPreferQualityOverSpeed = false;
            }
            opts.inPreferredConfig = config;
            stream = resolver.openInputStream(uri);
            if (stream != null) {
                bm = BitmapFactory.decodeStream(stream, null, opts);
                // A decoded bitmap whose config is null is copied into a mutable RGB_565 bitmap so
                // callers see a known config.
                if (bm != null && bm.getConfig() == null) {
                    bm = bm.copy(Bitmap.Config.RGB_565, true);
                }
            }

        } catch (OutOfMemoryError | Exception e) {
            // The stream is closed in finally whether decoding worked or not; close failures are
            // ignored.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException ignored) { }
            }
        }
        return bm;
    }

    /**
     * Prefers the picture embedded in the file at data, falling back to the album art for id when
     * data is null or empty, when no picture is embedded, or when reading throws.
     */
    public Bitmap loadTrackArt(Context context, long id, String data) {
        Bitmap bm;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Try to load embedded art, if it exists
        try {
            if (data != null && !data.equalsIgnoreCase("")) {
                mmr.setDataSource(data);
                byte[] bitmapData = mmr.getEmbeddedPicture();
                if (bitmapData != null) {
                    // If the embedded bytes don't decode, this null is returned as is, without the
                    // album-art fallback.
                    bm = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                    return bm;
                } else {
                    return loadAlbumArt(context, id);
                }
            } else {
                return loadAlbumArt(context, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the album art below
        } finally {
            // The retriever is released in finally, so it is freed before any of the return values
            // above reach the caller.
            try { mmr.release(); } catch (IOException ignored) { }
        }
        return loadAlbumArt(context, id);
    }

    // data is "custom:..." followed by ';'-separated fields; the second field is the numeric image type
    public Bitmap loadCustomImage(Context context, final String data) {
        // data must be non-null, and every type that reads params[2] needs at least three fields,
        // or the array access throws.
        if (data.startsWith("custom:")) {

            String[] params = data.split(";");

            // Collages are rendered into a 150 dp square, converted to pixels for this device.
            final int height = (int) getInstance().dpToPixels(context, 150);
            final int width = (int) getInstance().dpToPixels(context, 150);
            int type = parseIntOrDefault(params[1], 0);
            Bitmap bm = null;
            // Types: 1 track art, 2 URI image, 3 artist collage, 4 genre collage, 5 playlist
            // collage, 6 folder collage, 7 video thumbnail; other types give null.
            switch (type) {
                case 1:
                    // With six or more fields, field 2 is the album id and field 5 the file path
                    // for loadTrackArt; otherwise field 2 is treated as a content URI.
                    if (params.length > 5) {
                        bm = ArtworkLoader.getInstance().loadTrackArt(context, parseLongOrDefault(params[2], 0), params[5]);
                    } else {
                        bm = ArtworkLoader.getInstance().loadBitmapFromUri(context, params[2]);
                    }
                    break;
                case 2:
                    bm = ArtworkLoader.getInstance().loadBitmapFromUri(context, params[2]);
                    break;
                case 3:
                    if (params.length > 2) {
                        bm = ArtworkLoader.getInstance().createAlbumCollage(parseLongOrDefault(params[2], 0), context, width, height);
                    }
                    break;
                case 4:
                    if (params.length > 2) {
                        // Passing -1 as the playlist id with a positive genre id makes
                        // createCollageByIds take the genre branch; type 5 below passes -1 as the
                        // genre to pick the playlist.
                        bm = ArtworkLoader.getInstance().createCollageByIds(parseLongOrDefault(params[2], 0), -1, context, width, height);
                    }
                    break;
                case 5:
                    if (params.length > 2) {
                        bm = ArtworkLoader.getInstance().createCollageByIds(-1, parseLongOrDefault(params[2], 0), context, width, height);
                    }
                    break;
                case 6:
                    String folder = params[2];
                    if (folder != null) {
                        bm = getInstance().buildCollage(MediaQuery.getSongsInFolder(context, folder), context, width, height);
                    }
                    break;
                case 7:
                    String filePath = params[2];
                    // Field 2 is used as a video file path for a mini-kind thumbnail.
                    bm = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bm == null) bm = ThumbnailUtils.createVideoThumbnail(filePath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    break;
            }
            return bm;
        }else return null;
    }

    public Bitmap loadCachedOrDownloadImage(final Context context, String data) {
        final String[] params = data.split(";");

        File dir = StorageUtils.getDiskCacheDir(context, "PlayerImagesCaches");;
        String name = "" + ContentUris.parseId(Uri.parse(params[2]));
        final File image = new File(dir, params[1] + "_" + name);
        // A cache hit returns immediately only if it decodes; a file that fails to decode falls
        // through to a fresh download.
        if (image.exists()) {
            Bitmap bm = ArtworkLoader.loadSampledBitmap(image.toString());
            if (bm != null) return bm;
        }
        boolean state;
        if(context == null)
            state = false;
        else {
            MusicPreferences mpf = MusicPreferences.getMusicInstance(context);
            boolean byWiFiOnly = mpf.getBoolean("only_on_wifi", true);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Wi-Fi is allowed whenever it is connected or connecting; mobile and any other
            // network type only when the "only_on_wifi" preference, default true, is false; no
            // active network or no context means no download.
            if (info != null) {
                if ((info.getType() == ConnectivityManager.TYPE_WIFI)) {
                    state = info.isConnectedOrConnecting();
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if(byWiFiOnly)
                        state = false;
                    else
                        state = info.isConnectedOrConnecting();
                } else {
                    if(byWiFiOnly)
                        state = false;
                    else
                        state = info.isConnectedOrConnecting();
                }
            } else {
                state = false;
            }

            Log.e("status","state is"+state);

        }
        if(state) {
            // Look up the image URL
            String imgUrl = null;
            // Types 1 and 2 pass fields 3 and 4 as artist and album, type 3 passes only the
            // artist; fetchMissingArtworkUrl returns a URL only for types 2 and 3.
            switch(parseIntOrDefault(params[1],0)){
                case 1:
                    imgUrl = fetchMissingArtworkUrl(context, params[3], params[4], parseIntOrDefault(params[1],0));
                    break;
                case 2:
                    imgUrl = fetchMissingArtworkUrl(context, params[3], params[4], parseIntOrDefault(params[1],0));
                    break;
                case 3:
                    imgUrl = fetchMissingArtworkUrl(context, params[3], null, parseIntOrDefault(params[1],0));
                    break;
            }
            if(imgUrl != null){
                Log.e("url",imgUrl);
                File cachedImgDir = StorageUtils.getDiskCacheDir(context, "PlayerImagesCaches");

                // Create the directory path if it doesn't exist
                if (!cachedImgDir.exists()) {
                    cachedImgDir.mkdir();
                }

                // Open the URL Connection
                HttpURLConnection conn = null;
                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                File file = null;
                try {
                    // Written under the same name the cache lookup above checks, so a later call
                    // finds it.
                    file = new File(cachedImgDir, params[1] + "_" + name);
                    Log.e("filepath",file.getPath()+"  "+file.getName());
                    conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                    // A non-200 response or an IOException clears file, so nothing is decoded and
                    // null is returned.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = new BufferedInputStream(conn.getInputStream(), 1024);
                        out = new BufferedOutputStream(new FileOutputStream(file), 1024);
                        int nextByte;
                        // Copies one byte at a time, with the 1024-byte buffers on both sides
                        // keeping reads and writes batched.
                        while ((nextByte = in.read()) != -1) {
                            out.write(nextByte);
                        }
                    } else {
                        file = null;
                    }
                } catch (IOException e) {
                    file = null;
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (in != null) {
                        try { in.close(); } catch (IOException ignored) { }
                    }
                    if (out != null) {
                        try { out.close(); } catch (IOException ignored) { }
                    }
                }

                // Reached only after finally has closed the output stream, which flushes its
                // buffer so the decode sees the whole file.
                if (file != null) {
                    return ArtworkLoader.loadSampledBitmap(file.toString());
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Last.fm image URL for type 2 (album) or type 3 (artist), each gated by a
     * preference that defaults to true; other types, empty inputs or a failed parse give null.
     */
    protected String fetchMissingArtworkUrl(Context context, String artist, String album, int type) {
        switch (type) {
            case 2: {
                if (!TextUtils.isEmpty(artist)
                        && !TextUtils.isEmpty(album) && MusicPreferences.getMusicInstance(context).getBoolean("download_missing_artwork", true)) {
                    // The album lookup only happens when the artist is found, and it then uses the
                    // name Last.fm returns rather than the caller's spelling.
                    LastFmItem artistInfo = ArtistInfo.find(context, artist);
                    if (artistInfo != null) {
                        artist = artistInfo.getName();
                        Map<String, String> map = new HashMap<>();
                        map.put("artist", artist);
                        map.put("album", album);
                        String xmlString = LastFmClient.getInstance(context).request("album.getInfo",
                                "YOUR_LASTFM_API_KEY", map);
                        final AlbumInfo info = LastFmResponseParser.parse(xmlString, AlbumInfo.class);
                        if (info != null) {
                            return getLargestImageUrl(info);
                        }
                    }
                }
                break;
            }
            case 3: {
                if (!TextUtils.isEmpty(artist)
                        && MusicPreferences.getMusicInstance(context).getBoolean("download_missing_artist_images", true)) {
                    Locale deviceLocale = Locale.getDefault();
                    Map<String, String> map = new WeakHashMap<String, String>();
                    map.put("artist", artist);
                    // The device language is sent only when non-empty, so with no language set the
                    // request carries just the artist.
                    if (deviceLocale != null && deviceLocale.getLanguage().length() != 0) {
                        map.put("lang", deviceLocale.getLanguage());
                    }
                    String xmlString = LastFmClient.getInstance(context).request("artist.getInfo",
                            "YOUR_LASTFM_API_KEY", map);
                    final ArtistInfo info = LastFmResponseParser.parse(xmlString, ArtistInfo.class);
                    if (info != null) {
                        return getLargestImageUrl(info);
                    }
                }
                break;
            }
        }
        return null;
    }

}
