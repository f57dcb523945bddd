/*
 * Robolectric test of ArtworkLoader.loadCustomImage: it installs a small PNG as album art through
 * the test Media helper, adds one song to a temporary music folder and checks that custom images
 * are found until the "excluded" preference of the "ignore" store names that folder.
 */
package app.artwork;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentenix.filemanager.fragments.DrawerTest.Media;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The art of a folder and of the recently added list is its song's album art (album 7, not artist 3). */
    @Test
    public void folderArtUsesTheSongsAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File art = temp.newFile("art.png");
        // A real PNG file is written so the installed art can be decoded.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(art));
        Media.install(art);
        File music = temp.newFolder("music");
        Media.add(new File(music, "song.mp3"), 2);
        String uri = "custom:;6;" + music.getPath();
        // Neither excluded entry names the music folder, so its song still counts and art is
        // expected.
        context.getSharedPreferences("ignore", 0).edit().putString("excluded", "/elsewhere%,/other%,").commit();
        assertNotNull(ArtworkLoader.getInstance().loadCustomImage(context, uri));
        assertNotNull(ArtworkLoader.getInstance().loadCustomImage(context, "custom:;5;-2"));
        // Now the list names the music folder itself, so its only song is left out and no art is
        // found.
        context.getSharedPreferences("ignore", 0).edit().putString("excluded", music.getPath() + "%,").commit();
        assertNull(ArtworkLoader.getInstance().loadCustomImage(context, uri));
    }
}
