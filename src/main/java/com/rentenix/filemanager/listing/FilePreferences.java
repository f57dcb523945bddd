/*
 * Holds the app's default shared preferences behind one shared instance and reads the settings
 * that drive file listings. These settings are the view type, the sort comparator, the saved tab
 * paths, the external SD uri and the size, date and permission display flags. Each getter reads
 * with a fixed key and default, and saveString writes through at once. getInstance must be called
 * before any of these, since it creates the instance on first use.
 */
package com.rentenix.filemanager.listing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import app.artwork.AmazeFileUtils;
import app.artwork.ThemePrefs;

import com.rentenix.filemanager.comparators.DirsFirstIgnoreCaseComparator;
import com.rentenix.filemanager.comparators.DirsFirstSizeComparator;
import com.rentenix.filemanager.comparators.DirsLastSizeComparator;
import com.rentenix.filemanager.comparators.NameComparator;
import com.rentenix.filemanager.comparators.LastModifiedComparator;
import com.rentenix.filemanager.models.files.File;
import com.tools.apps.filemanager.R;

import java.util.Comparator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FilePreferences extends ThemePrefs {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static FilePreferences instance;
    /**
     * Both constants are the same external storage path, read once when the class loads.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    public static final String externalStorageDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private FilePreferences(Context context) {

            // The preferences come from the application context, so the instance does not keep the
            // passed-in context.
            prefs = PreferenceManager.getDefaultSharedPreferences(context
                    .getApplicationContext());
            defaultThemeColor = ContextCompat.getColor(context, R.color.blue_700);
            defaultAccentColor = ContextCompat.getColor(context, R.color.cyan_700);


    }



    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }



    public static FilePreferences getInstance(Context context) {

            if (instance == null)
                instance = new FilePreferences(context);
            // These fields are static, so every call resets them to the default resource colours
            // and overwrites the values set in the constructor.
            defaultThemeColor = ContextCompat.getColor(context, R.color.default_theme_color);
            defaultAccentColor = ContextCompat.getColor(context, R.color.default_accent_color);

        return instance;
    }

    public void saveString(String key, String v) {

            SharedPreferences prefs = this.prefs;
            if (prefs == null)
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, v);
            // commit writes synchronously on the calling thread. Nothing is saved when prefs is
            // null.
            editor.commit();
    }

    public int getViewType(Context context, String key) {

        // Screens of size large or bigger count as tablets. When nothing is stored, the view type
        // defaults to 6 or 4 on tablets and 4 or 3 on phones, in landscape and portrait.
        boolean tablet = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean landscape = AmazeFileUtils.isLandscape(context);
        return getInt(key, tablet ? (landscape ? 6 : 4) :
                (landscape ? 4 : 3));
    }



    public String getExternalSdUri() {
        return getString("external_sd_uri", null);
    }

    /**
     * The paths of the tabs last open, joined by "%,"; root when none are saved.
     */
    public String getInitialDir(Context context, String root) {
        // The context is not used. The same value is stored by saveInitialDir.
        return getString("tab_paths", root);
    }

    public void saveInitialDir(Context context, String paths) {
        saveString("tab_paths", paths);
    }

    public Comparator<File> getSorter() {

            return createComparator(getInt("sorter", 0));

    }

    public Comparator<File> createComparator(int index)
    {
        // Index 0 and any unknown index both give the folders-first, case-ignoring comparator.
        switch (index) {
            case 0:
            default:
                return new DirsFirstIgnoreCaseComparator();
            case 1:
                return new NameComparator();
            case 2:
                return new com.rentenix.filemanager.comparators.DirsFirstExtensionComparator();
            case 3:
                return new DirsLastSizeComparator();
            case 4:
                return new DirsFirstSizeComparator();
            case 5:
                return new LastModifiedComparator();
        }
    }

    public boolean hasMode(String key) {

            // Both branches use the default 3, so the result is true when the key is missing or
            // holds 3.
            int mode;
            if (isProVersion())
                mode = getInt(key, 3);
            else
                mode = getInt(key, 3);
            return mode == 3;

    }
    public boolean isShowLastModified() {
        // Last-modified dates are shown by default, while permissions and sizes are hidden until
        // turned on.
        return getBoolean("show_last_modified", true);
    }
    public boolean isShowPermissions() {
        return getBoolean("show_permissions", false);
    }
    public boolean isShowSizes() {
        return getBoolean("show_sizes", false);
    }
}
