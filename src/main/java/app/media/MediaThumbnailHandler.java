/*
 * Picasso request handler for filecustom-scheme URIs that makes a thumbnail for a file according
 * to its MIME type. The URI string is split on ";", with the file path in the second part and the
 * MIME type in the third. The part of the type before "/" picks the audio, image or video branch,
 * and an APK type is handled separately after the switch. Each branch only sets the shared bitmap
 * and prints exceptions instead of throwing them, so the Result can carry a null bitmap.
 */
package app.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import app.artwork.ArtworkLoader;

import java.io.IOException;

public class MediaThumbnailHandler extends RequestHandler {

    private Context context;

    public MediaThumbnailHandler(Context mContext) {
        this.context = mContext;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return ("filecustom".equals(scheme));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap = null;
        String path = request.uri.toString();
        Log.e("path", request.uri.toString());
        ArtworkLoader instance = ArtworkLoader.getInstance();
        final Context context = this.context;
        // paths[2] is read before any length check, so a URI with fewer than three ";"-separated
        // parts throws here.
        final String[] paths = path.split(";");
        // A type whose part before "/" is not audio, image or video, such as application, skips
        // every branch and leaves bitmap null unless the APK check below matches.
        switch (paths[2].split("/")[0]) {
            case "audio":
                if (paths.length > 2) {
                    try {
                        // Audio art is found indirectly: the file path is matched against the
                        // MediaStore DATA column to get the track's album id, and the album art is
                        // then loaded by that id.
                        String selection = MediaStore.Audio.Media.DATA + "=?";
                        String[] args = {paths[1]};
                        String[] cols = {
                                MediaStore.Audio.Media.ALBUM_ID
                        };
                        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, selection, args, null);
                        if (cursor != null) {
                            // The cursor is closed on both the found and the not-found path; with
                            // no matching row, bitmap stays null.
                            if (cursor.moveToFirst()) {
                                int albumSongIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                                long albumID = cursor.getInt(albumSongIdIndex);
                                cursor.close();
                                cursor = null;
                                bitmap = instance.loadAlbumArt(context, albumID);
                            } else {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            case "image":
                if (paths.length > 2) {
                    String imagePath = paths[1];
                    // paths[3] is read here, so image URIs need a fourth part; a non-numeric value
                    // becomes 1000, which only matters in that it is not 1.
                    String paramInt = paths[3];
                    int mediaType;
                    try {
                        mediaType = Integer.parseInt(paramInt);
                        Log.e("dur", mediaType + "");
                    } catch (NumberFormatException e) {
                        mediaType = 1000;
                    }
                    try {
                        // Two-pass decode: the first pass with inJustDecodeBounds reads only the
                        // image size, which calculateInSampleSize turns into a downsampling factor
                        // so the second pass does not load the full-size image.
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, opt);
                        // The target square is 90 dp when the media type is 1 and 45 dp for any
                        // other value.
                        int w = mediaType == 1 ? (int) instance.dpToPixels(context, 90f) : (int) instance.dpToPixels(context, 45f);
                        opt.inSampleSize = ArtworkLoader.calculateInSampleSize(opt, w, w);
                        opt.inJustDecodeBounds = false;
                        Bitmap decoded = BitmapFactory.decodeFile(imagePath, opt);
                        int rotation = 0;
                        // When the EXIF data cannot be read, rotation stays 0 and that value is
                        // passed to applyExifOrientation.
                        try {
                            ExifInterface exif = new ExifInterface(imagePath);
                            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap = ArtworkLoader.applyExifOrientation(decoded, rotation);
                        // A null bitmap here means the file could not be decoded, so the
                        // MediaStore mini thumbnail for the image row with the same DATA path is
                        // used instead.
                        if (bitmap == null) {
                            String selection = MediaStore.Images.Media.DATA + "=?";
                            String[] args = {imagePath};
                            String[] cols = {
                                    MediaStore.Images.Media._ID
                            };
                            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, selection, args, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int albumSongIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                                    int indexID = cursor.getInt(albumSongIdIndex);
                                    cursor.close();
                                    cursor = null;
                                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), indexID, MediaStore.Images.Thumbnails.MINI_KIND, null);
                                } else {
                                    cursor.close();
                                    cursor = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            case "video":
                // The MINI_KIND thumbnail is tried first, and the smaller MICRO_KIND one only when
                // it returns null.
                bitmap = ThumbnailUtils.createVideoThumbnail(paths[1], MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(paths[1], MediaStore.Images.Thumbnails.MICRO_KIND);
                }
                break;


        }
        // The APK check sits after the switch and compares the whole MIME type ignoring case, so
        // when it matches it can replace whatever bitmap was set above.
        if (paths[2].equalsIgnoreCase("application/vnd.android.package-archive")) {
            String filePath = paths[1];
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
            if (packageInfo != null) {
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the
                // icon from the resources of the uninstalled file.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;
                try {
                    final Drawable icon = appInfo.loadIcon(packageManager);
                    // A BitmapDrawable's bitmap is used directly; any other drawable is rendered
                    // onto a new ARGB_8888 bitmap of its intrinsic size.
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(bitmap);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is reported as loaded from memory whichever branch ran, and its bitmap is
        // null when nothing matched or every attempt failed.
        return new Result(bitmap, Picasso.LoadedFrom.MEMORY);
    }
}
