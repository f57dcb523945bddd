/*
 * Opens the SQLite database file favorites.db at schema version 7 and defines its single
 * favourites table, which holds per-song metadata, play count, last-played time, a favourite flag
 * and a rating. Callers share one helper through getInstance. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the stored version is older.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouritesDbHelper extends SQLiteOpenHelper {

    private static FavouritesDbHelper sInstance;
    public FavouritesDbHelper(Context context) {
        super(context, "favorites.db", null, 7);
    }

    /**
     * Holding the application context keeps the shared helper from pinning an Activity, and
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized FavouritesDbHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FavouritesDbHelper(context.getApplicationContext());
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favourites (songid LONG NOT NULL,songname TEXT NOT NULL,albumname TEXT NOT NULL,artistname TEXT NOT NULL,playcount LONG NOT NULL,duration LONG NOT NULL,path TEXT NOT NULL,album_id LONG NOT NULL, artist_id LONG NOT NULL, is_favourite INTEGER DEFAULT 0, timeplayed LONG NOT NULL, rating INTEGER DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored row and then recreates the table with the same
        // statement as onCreate, so both paths end with one schema.
        db.execSQL("DROP TABLE IF EXISTS favourites");
        db.execSQL("CREATE TABLE IF NOT EXISTS favourites (songid LONG NOT NULL,songname TEXT NOT NULL,albumname TEXT NOT NULL,artistname TEXT NOT NULL,playcount LONG NOT NULL,duration LONG NOT NULL,path TEXT NOT NULL,album_id LONG NOT NULL, artist_id LONG NOT NULL, is_favourite INTEGER DEFAULT 0, timeplayed LONG NOT NULL, rating INTEGER DEFAULT 0);");

    }

}
