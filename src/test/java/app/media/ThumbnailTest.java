/*
 * Robolectric test of MediaThumbnailHandler, the app's Picasso request handler: for each kind of
 * file it builds the thumbnail URI that CursorUtils gives list rows, runs the handler directly and
 * checks the width of the returned bitmap. Every source bitmap is 5 pixels high with its own width
 * (11 to 14), so the width alone shows which source the thumbnail came from. Videos, APKs and
 * songs are faked through Robolectric shadows and the test Media helper; the image is a real PNG
 * in a temporary folder.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.rentenix.filemanager.fragments.DrawerTest.Media;
import com.squareup.picasso.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import app.core.CursorUtils;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static Bitmap picture(int width) {
        return Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888);
    }

    private File png(int width) throws Exception {
        File file = temp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(width).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The width of the thumbnail that the app's Picasso handler makes for a list row's file. */
    private static int thumbnail(File file, String mime) throws Exception {
        Uri uri = Uri.parse(CursorUtils.getThumbUri(file.getPath(), mime, true));
        // Calling the handler's load directly skips Picasso's dispatcher, so the result comes back
        // on the test thread.
        Bitmap bitmap = new MediaThumbnailHandler(RuntimeEnvironment.getApplication()).load(new Request.Builder(uri).build(), 0).getBitmap();
        // A null bitmap gives width 0, so a missing thumbnail fails the assertion instead of
        // throwing.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /** An image shows itself, a video its middle frame, an APK its icon and a song its album's art. */
    @Test
    public void imageVideoApkAndSong() throws Exception {
        assertEquals(11, thumbnail(png(11), "image/png"));

        File video = temp.newFile();
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_DURATION};
        String[] values = {"12", "5", "2000"};
        // The shadow answers metadata queries for this path: 12 by 5 pixels and 2000 ms long.
        for (int i = 0; i < 3; i++) ShadowMediaMetadataRetriever.addMetadata(video.getPath(), keys[i], values[i]);
        // The frame sits at 1000000 microseconds, one second, the middle of the 2000 ms video, so
        // only a middle-frame lookup finds it.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, picture(12));
        assertEquals(12, thumbnail(video, "video/mp4"));

        File apk = temp.newFile();
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.packageName = info.applicationInfo.packageName = "org.apk";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setUnbadgedApplicationIcon("org.apk", new BitmapDrawable(null, picture(13)));
        // The empty temp file stands in as an APK: the shadow returns package info for its path,
        // and the unbadged icon registered for org.apk is 13 wide.
        packages.setPackageArchiveInfo(apk.getPath(), info);
        assertEquals(13, thumbnail(apk, "application/vnd.android.package-archive"));

        File song = temp.newFile();
        // The installed art is a 14 wide PNG, so width 14 proves the song's thumbnail came from
        // it.
        Media.install(png(14));
        Media.add(song, 2);
        assertEquals(14, thumbnail(song, "audio/mpeg"));
    }
}
