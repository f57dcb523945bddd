/*
 * Stores the music library's settings on top of ThemePrefs. One lazily created instance wraps the
 * application context's default SharedPreferences, and each getter returns the stored value, or a
 * fixed default when prefs is null or the key is absent. The exclusion and ignore lists are kept
 * apart in the private "ignore" file, which MediaQuery also reads directly.
 */
package app.artwork;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.tools.apps.filemanager.R;

import java.util.Arrays;

@TargetApi(11)
public class MusicPreferences extends ThemePrefs {
    private static MusicPreferences musicInstance = null;
    private static final String rootPath = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Maps tab indexes 0 to 6 to their title string resources.
     */
    private static final SparseIntArray tabTitles = new SparseIntArray();

    static {
        tabTitles.put(0, R.string.playlist);
        tabTitles.put(1, R.string.recents);
        tabTitles.put(2, R.string.genres);
        tabTitles.put(3, R.string.artists);
        tabTitles.put(4, R.string.albums);
        tabTitles.put(5, R.string.songs);
        tabTitles.put(6, R.string.folders);
    }

    private MusicPreferences (Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // These set the ThemePrefs default colors that ThemeColors copies when its instance is
        // first built.
        defaultThemeColor = ContextCompat.getColor(context, R.color.default_theme_color);
        defaultAccentColor = ContextCompat.getColor(context, R.color.default_accent_color);
    }

    /**
     * Lazily created and not synchronized. The first caller's context builds the instance, and
     * later contexts are ignored.
     * This is the MusicPreferences singleton; the inherited getInstance gives the ThemePrefs one.
     */
    public static MusicPreferences getMusicInstance(Context context) {
        if (musicInstance == null) {
            musicInstance = new MusicPreferences(context);
        }

        return musicInstance;
    }

    public final String getSongSortOrder() {
        String view;

        // The default "track, title_key" sorts by track number, then by title.
        view = "track, title_key";

        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            view = sharedPreferences.getString("album_song_sort_order", view);
        }

        return view;
    }

    public int getDefaultPage() {
        final String lastUsedTabString = "7";
        // A stored value that is not a number leaves tab at 7: for "abc", parseInt throws before
        // the assignment.
        int tab = 7;
        try {
            SharedPreferences sharedPreferences = prefs;
            if (sharedPreferences != null) {
                String page = sharedPreferences.getString("default_page", lastUsedTabString);
                tab = Integer.parseInt(page);
            } else {
                tab = Integer.parseInt(lastUsedTabString);
            }
        } catch (NumberFormatException e) {
        }
        return tab;
    }

    public java.util.ArrayList<String> getExcludedFolders(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);

        final String blist = prefs.getString("excluded", null);
        java.util.ArrayList<String> excludedFolders = null;

        if (blist != null) {
            // Needs at least three characters; the last two are cut and the rest is split on "%,",
            // so "/a%,/b%," gives "/a" and "/b". Unset or too short returns null rather than an
            // empty list.
            if (blist.length() >= 3) {
                final String exclusion = blist.substring(0, blist.length() - 2);

                final String[] s;
                s = exclusion.split("%,");
                excludedFolders = new java.util.ArrayList<String>(Arrays.asList(s));
            }
        }

        return excludedFolders;
    }

    /**
     * The "ignoreall" string of the "ignore" file as stored: paths each followed by ",". Null when
     * unset.
     */
    public String getIgnoreAll(Context context) {
        return context.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("ignoreall", null);
    }

    /**
     * Background of a drawer list that has one: black under the dark base theme, white otherwise.
     */
    public int getDrawerBackground(boolean hasBackground) {
        return ThemeColors.getInstance().modified ? R.color.black : R.color.white;
    }

    public int getLastUsedTab() {
        // Tab 3 is the default when nothing is stored.
        int listposition = 3;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            listposition = sharedPreferences.getInt("last_used_tab", 3);
        }
        return listposition;
    }

    public void setPermissionDenied(boolean permissionDenied) {
        SharedPreferences sharedPreferences = prefs;

        if (sharedPreferences != null) {
            // commit writes synchronously on the calling thread, unlike apply.
            sharedPreferences.edit().putBoolean("permission_denied", permissionDenied).commit();
        }

        return;
    }
}
