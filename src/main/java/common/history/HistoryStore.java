/*
 * Loads and saves the folder history as one JSON string in the default shared preferences, turning
 * missing or unreadable data into an empty array so callers need no null check. save with null
 * removes the key instead of storing it.
 */
package common.history;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;

/**
 * The visited folders, a JSON array of FileRecord objects kept under the default preference
 * "history", oldest first.
 */
public class HistoryStore {

    /**
     * Never null: no stored history, or one that cannot be read, gives an empty array.
     */
    public static JSONArray load(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("history", null);
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (Exception e) {
                // A malformed string is only logged, and the history then starts empty.
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * A null array clears the history.
     */
    public static void save(Context context, JSONArray array) {
        // commit writes synchronously, so a load right after sees the new value.
        if (array == null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("history").commit();
        else
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("history", array.toString()).commit();
    }
}
