/*
 * Manual Robolectric run that starts the app on a given folder, prints the tab names and the texts
 * of the listed rows, and saves a 1080 by 1920 PNG of the screen. Unlike Screens.startMain it
 * neither clears singletons nor seeds preferences, so the app starts as on its first run; it
 * closes the drawer with a back press, lays out the decor view at a fixed size and draws twice
 * before saving.
 */
package com.rentenix.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as its users do, with Robolectric as the host: the real App and MainActivity with
 * the app's manifest and resources, on the folder given as -Dfolder (the device's storage, the
 * app's initial folder). Prints what the screen shows and saves a picture of it to -Dpicture
 * (default target/screen.png). Run: mvn test -Dtest=StartApp -Dfolder=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dfolder the working directory is used; the canonical path resolves "." and
        // links, so the printed folder is absolute.
        String folder = new File(System.getProperty("folder", ".")).getCanonicalPath();
        // The storage directory is set before the activity is built, so the app sees the folder as
        // the device's storage from its first read.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(folder));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        Screens.settle();
        // The drawer opens by itself on the first start; a user's back press closes it.
        activity.onBackPressed();
        Screens.settle();
        // The decor view is laid out at a fixed 1080 by 1920 so the printed rows and the saved
        // picture match that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        
        System.out.println("Folder: " + folder);
        // Every entry of the first Spinner found is printed as a tab name.
        Spinner tabs = Screens.find(screen, Spinner.class);
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab: " + tabs.getItemAtPosition(i));
        }
        RecyclerView list = screen.findViewById(R.id.songslist);
        System.out.println("Rows:");
        // The null check lets the run go on when no list is on screen and prints no rows.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + Screens.text(list.getChildAt(i)));
        }

        // Without -Dpicture the file goes to target/screen.png relative to the working directory.
        File picture = new File(System.getProperty("picture", "target/screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The first pass lets the closing drawer finish its scroll and clear its scrim.
        screen.draw(new Canvas(bitmap));
        Screens.settle();
        // This second pass, after settle, is the drawing that is saved.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
