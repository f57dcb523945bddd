/*
 * Reads songs and albums from the Android MediaStore, and special playlists from the local
 * favourites database, turning each cursor row into a SongEntry or AlbumEntry. Every MediaStore
 * read goes through query, which returns null instead of throwing, and each caller maps that null
 * to a shared empty list. Song queries take their filters and sort order from MusicPreferences and
 * from the private "ignore" preferences file, so results change with those settings. The public
 * entry points either query directly or delegate to querySongs with most of its parameters left
 * null.
 */
package app.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.CursorUtils;
import app.db.FavouritesDbHelper;
import app.model.SongEntry;
import app.model.AlbumEntry;

public class MediaQuery {
   public static final int ZERO = 0;

   /**
    * Shared empty result for failed song reads; a returned list may be this one instance, so
    * callers should treat results as read-only.
    */
   private static final List<SongEntry> EMPTY_SONGS = new ArrayList<SongEntry>(0);

   /**
    * Returned by getAlbums when its query fails, and shared in the same way as EMPTY_SONGS.
    */
   private static final List<AlbumEntry> EMPTY_ALBUMS = new ArrayList<AlbumEntry>(0);

   private static final List<AlbumEntry> EMPTY_ARTISTS = new ArrayList<AlbumEntry>(0);

   private static final List<AlbumEntry> EMPTY_RECENT_ALBUMS = new ArrayList<AlbumEntry>(0);

   private static final List<AlbumEntry> EMPTY_RECENT_ARTISTS = new ArrayList<AlbumEntry>(0);

   // returns the content of a cursor in form of an arraylist
   public static List<AlbumEntry> getAlbums(Context context, Long artistId,
                                                   String sortOrder) {
      // Only a non-null, non-negative artist id runs the query; a null or negative id returns null
      // rather than an empty list, so callers must check for null.
      if (artistId != null && artistId >= 0) {
         final SharedPreferences defaultSharedPrefs = MusicPreferences.getMusicInstance(context).prefs;

         // The sortOrder argument is replaced here: the stored "album_sort_order" wins, and
         // "album_key" is used when prefs or the key is missing.
         sortOrder = "album_key";
         if (defaultSharedPrefs != null) {
            sortOrder = defaultSharedPrefs.getString("album_sort_order",
                                                     "album_key");
         }

         // The artist-albums URI returns one row per album of the given artist.
         String[] projection = new String[]{"_id", "artist", "album", "numsongs", "minyear", "numsongs_by_artist"};

         final Cursor cursor = MediaQuery.query(
               context,
               MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
               projection,
               null, null, sortOrder);
         List<AlbumEntry> entries;
         // query yields null on any failure or missing permission, and that maps to the shared
         // empty list.
         if (cursor == null) {
            entries = EMPTY_ALBUMS;
         } else {
            // Column indexes are looked up once before the loop; getColumnIndex gives -1 for any
            // column the provider does not return.
            int idCol = cursor.getColumnIndex("_id");
            int artistColumn = cursor.getColumnIndex("artist");
            int custom = cursor.getColumnIndex("album");
            int nSongs = cursor.getColumnIndex("numsongs");
            int nSongsByArtist = cursor.getColumnIndex("numsongs_by_artist");

            // Sized to the row count, so the list does not grow while it fills.
            entries = new ArrayList<AlbumEntry>(cursor.getCount());

            while (cursor.moveToNext()) {
               String customValue;
               String artistValue = CursorUtils.getStringColumn(cursor, artistColumn);
               // A null artist, or MediaStore's "<unknown>" placeholder, becomes the display text
               // "Unknown Artist".
               if (artistValue == null || artistValue.equalsIgnoreCase("<unknown>")) {
                  artistValue = "Unknown Artist";
               }

               // A null _id becomes album id 0 instead of throwing, and the entry is built from
               // that id alone.
               long albumId = (!cursor.isNull(idCol)) ? cursor.getLong(idCol) : 0;
               AlbumEntry entry = new AlbumEntry(albumId);

               if (!TextUtils.isEmpty(artistValue)) {
                  artistValue.equalsIgnoreCase("<unknown>");
               }

               customValue = CursorUtils.getStringColumn(cursor, custom);
               if (!TextUtils.isEmpty(customValue)) {
                  customValue.equalsIgnoreCase("<unknown>");
               }

               CursorUtils.getColumnValue(cursor, nSongs);
               CursorUtils.getColumnValue(cursor, nSongsByArtist);

               ContentUris
                     .withAppendedId(
                           Uri.parse("content://media/external/audio/albumart"),
                           entry.getValue()).toString();

               entries.add(entry);
            }
            cursor.close();
         }
         return entries;
      }
      return null;
   }

   // returns the content of a cursor in form of an arraylist
   private static List<SongEntry> querySongs(Context context, Long albumId, Long artistId, Long _genreId,
                                                   Long playlistId, Long genreId, String albumTitleFilter, String artistNameFilter,
                                                   Uri contentUri, String folderPath, String sortOrder, int limitCount) {

      // Fourteen columns; playlist reads use their own list below, which adds audio_id.
      final String[] proj = new String[]{"_id", "_display_name", "duration",
            "artist", "title", "track", "_data", "date_added", "year",
            "album", "album_id", "_size", "mime_type", "artist_id"};

      String whereClause = null;
      SharedPreferences prefs;
      // Settings are read fresh on every call, so a changed preference applies to the next query
      // without any reset.
      boolean skipShortFiles = MusicPreferences.getMusicInstance(context).getBoolean("hide_short_tracks", false);
      prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
      // The ignore string is later matched with String.contains against each path, so any row
      // whose path occurs anywhere in it is dropped; turning null into empty keeps that check from
      // throwing.
      String ignoreFiles = prefs.getString("ignoreall", "");
      if (ignoreFiles == null) {
         ignoreFiles = "";
      }

      if (skipShortFiles) {
         // MediaStore durations are in milliseconds, so this keeps only tracks of 45 seconds or
         // longer.
         whereClause = "duration>= 45000";
      }

      // The sortOrder argument is not used; the stored "song_sort_order", or "title_key", is the
      // starting order, and later branches may replace it.
      sortOrder = "title_key";
      prefs = MusicPreferences.getMusicInstance(context).prefs;
      if (prefs != null) {
         sortOrder = prefs.getString("song_sort_order", "title_key");
      }

      String[] whereArgs = null;
      String exclusion = null;
      prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);

      final String blist = prefs.getString("excluded", null);

      if (blist != null) {
         if (blist.length() >= 2) {
            // The stored list loses its last character and is split on commas, each piece used as
            // a pattern as is; a stored "/a%,/b%," gives "/a%" and "/b%". A string shorter than
            // two characters adds no exclusions.
            exclusion = blist.substring(0, blist.length() - 1);
            whereArgs = exclusion.split(",");
            // The folder pattern is appended last, after the split so a comma in it stays, and the
            // loop below gives that last argument the only positive LIKE.
            if (folderPath != null) {
               whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
               whereArgs[whereArgs.length - 1] = folderPath + "%";
            }
         }
      }

      // Each argument gets one placeholder, and the terms are joined with AND; with folder "/m"
      // and the two patterns above, the clause is NOT LIKE, NOT LIKE, then LIKE for "/m%".
      if (whereArgs != null) {
         final StringBuilder where = new StringBuilder();

         for (int index = 0; index < whereArgs.length; index++) {
            if (folderPath != null && index == whereArgs.length - 1) {
               where.append("_data LIKE ? ");
            } else {
               where.append("_data NOT LIKE ? ");
            }

            if (index < whereArgs.length - 1) {
               where.append(" AND ");
            }
         }
         // Any duration filter is joined by AND, so both conditions must hold.
         if (whereClause == null) {
            whereClause = where.toString();
         } else {
            whereClause += " AND " + where.toString();
         }
      } else if (folderPath != null) {
         // With no usable exclusion list, the folder prefix is the only argument, and only on this
         // path does the order switch to the album song order from getSongSortOrder.
         whereArgs = new String[]{folderPath + "%"};
         if (whereClause != null) {
            whereClause += " AND _data LIKE ? ";
         } else {
            whereClause = "_data LIKE ? ";
         }
         sortOrder = MusicPreferences.getMusicInstance(context).getSongSortOrder();
      }

      // A playlist order overrides every earlier choice, using "playlist_song_sort_order" with
      // "play_order" as default; a genre takes the album song order instead.
      if (playlistId != null) {
         prefs = MusicPreferences.getMusicInstance(context).prefs;
         sortOrder = "play_order";
         if (prefs != null) {
            sortOrder = prefs.getString("playlist_song_sort_order", "play_order");
         }
      } else if (genreId != null) {
         sortOrder = MusicPreferences.getMusicInstance(context).getSongSortOrder();
      }

      Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

      Cursor cursor;
      SongEntry entry;
      List<SongEntry> entries;

      // Unless "show_all_audio" is set, only rows MediaStore flags as music are kept.
      if (!MusicPreferences.getMusicInstance(context).getBoolean("show_all_audio", false)) {
         if (whereClause != null) {
            whereClause += " AND is_music=1";
         } else {
            whereClause = "is_music=1";
         }
      }

      // Playlist and genre reads pass no selection or arguments, so the duration, exclusion,
      // folder and is_music filters built above reach only the plain media query; the sort order
      // applies to all three.
      if (playlistId != null) {
         final Uri membersuri = MediaStore.Audio.Playlists.Members
               .getContentUri("external", playlistId);
         cursor = query(context, membersuri,
                         new String[]{
                               "_id",
                               "audio_id",
                               "_display_name",
                               "duration", "artist", "title", "track", "_data",
                               "date_added", "year", "album", "album_id", "_size",
                               "mime_type", "artist_id"
                         }, null,
                         null, sortOrder);
      } else if (genreId != null) {
         final Uri musicuri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
         cursor = query(context, musicuri, proj, null,
                         null, sortOrder);
      } else {
         cursor = query(context, uri, proj, whereClause,
                         whereArgs, sortOrder);
      }


      if (cursor == null) {
         entries = EMPTY_SONGS;
      } else {
         // A playlist member row has its own _id for the membership, so the track id is read from
         // audio_id instead.
         int idCol = (playlistId != null) ? cursor.getColumnIndex("audio_id") : cursor.getColumnIndex("_id");
         int artistCol = cursor.getColumnIndex("artist");
         int titleCol = cursor.getColumnIndex("title");
         int trackCol = cursor.getColumnIndex("track");
         int durationCol = cursor.getColumnIndex("duration");
         int displayNameCol = cursor.getColumnIndex("_display_name");
         int dataCol = cursor.getColumnIndex("_data");
         int albumCol = cursor.getColumnIndex("album");
         int album_idCol = cursor.getColumnIndex("album_id");

         int mimeType = cursor.getColumnIndex("mime_type");

         int songSize = cursor.getColumnIndex("_size");

         int artist_id = cursor.getColumnIndex("artist_id");

         entries = new ArrayList<SongEntry>(cursor.getCount());

         // A limitCount of zero or less means no cap; otherwise reading stops once that many
         // entries are kept, and skipped rows do not count toward it.
         while (cursor.moveToNext() && (limitCount <= 0 || entries.size() < limitCount)) {
            final String path = CursorUtils.getStringColumn(cursor, dataCol);
            // A row with a null path is kept, since the ignore check needs a path to compare.
            if (path == null || !ignoreFiles.contains(path)) {
               if (folderPath != null && path != null) {
                  // The LIKE prefix also matches files in subfolders, so only direct children
                  // pass, case ignored: with folder "/m", "/m/a.mp3" named "a.mp3" passes, while
                  // "/m/sub/a.mp3" rebuilds as "/m/a.mp3" and is skipped.
                  if (!path.equalsIgnoreCase(folderPath + File.separatorChar + cursor.getString(displayNameCol))) {
                     continue;
                  }
               }
               // MediaStore has no play count, genre or composer here, so those slots carry 0 and
               // null.
               entry = new SongEntry(
                     (!cursor.isNull(idCol)) ? cursor.getLong(idCol) : 0,
                     cursor.getString(titleCol), cursor.getString(albumCol),
                     cursor.getString(artistCol),
                     cursor.getInt(durationCol), 0,
                     path,
                     cursor.getLong(album_idCol),
                     null,
                     cursor.getString(albumCol),
                     CursorUtils.getColumnValue(cursor, trackCol),
                     cursor.getString(artistCol),
                     cursor.getString(mimeType),
                     null,
                     CursorUtils.getColumnValue(cursor, cursor.getColumnIndex("year")));

               entries.add(entry);
            }
         }
         cursor.close();
      }
      return entries;
   }

   /**
    * Lists the audio directly inside the given folder; exclusions, the duration filter and the
    * music filter still apply.
    */
   public static List<SongEntry> getSongsInFolder(Context context, String folder) {
      return querySongs(context, null, null, null, null, null, null, null, null, folder, null, 0);
   }

   /**
    * Returns the members of one genre in the album song order; the duration, exclusion and music
    * filters are not applied to this read.
    */
   public static List<SongEntry> getSongsByGenre(Context context, Long genreId) {
      return querySongs(context, null, null, null, null, genreId, null, null, null, null, null, 0);
   }

   // returns the content of a cursor in form of an arraylist
   public static List<SongEntry> getSpecialPlaylist(Context context, Long id) {
      // A null id yields the shared empty list; ids -1 to -5 select built-in lists, and any other
      // id is treated as a MediaStore playlist id.
      if (id == null)
         return EMPTY_SONGS;
      if (id == -1L) {
         // favourites
         Cursor cursor = null;
         try {
            // Favourites come from the local favourites table rather than MediaStore, highest play
            // count first.
            SQLiteDatabase db = FavouritesDbHelper.getInstance(context).getReadableDatabase();

            cursor = db.query(
                  "favourites",
                  new String[]{"songid as _id", "songid", "songname", "path", "albumname", "artistname", "playcount", "duration",
                               "album_id", "is_favourite", "artist_id", "rating"},
                  "is_favourite = ?",         // WHERE is_favourite = ?
                  new String[]{"1"},          // Value for the placeholder
                  null,
                  null,
                  "playcount DESC");
         } catch (Exception e) {
            // Any failure opening or querying the database leaves cursor null, which returns the
            // empty list below.
            e.printStackTrace();
         }

         if (cursor != null) {
            List<SongEntry> entries = new ArrayList<SongEntry>();
            SongEntry entry;
            // moveToFirst guards the do-while, so an empty result returns a new empty list without
            // reading a row.
            if (cursor.moveToFirst()) {
               do {
                  long sId = cursor.getLong(cursor.getColumnIndexOrThrow("songid"));
                  String sName = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
                  String aName = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
                  String alName = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
                  int sDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                  int album_id = cursor.getInt(cursor.getColumnIndexOrThrow("album_id"));
                  int artist_id = cursor.getInt(cursor.getColumnIndexOrThrow("artist_id"));
                  int play_count = cursor.getInt(cursor.getColumnIndexOrThrow("playcount"));

                  // The last argument is the row's 0-based position in the sorted result.
                  entry = new SongEntry(
                        sId, sName, alName, aName, sDuration, play_count, album_id, 0, cursor.getPosition());

                  ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id).toString();
                  entries.add(entry);
               } while (cursor.moveToNext());
            }
            cursor.close();

            return entries;
         } else {
            return EMPTY_SONGS;
         }
      } else if (id == -2L) {
         // songs added within the last four weeks
         long x = 60 * 60 * 24 * 28;
         // DATE_ADDED is stored in seconds, so the cutoff is the current time in seconds minus 28
         // days (2,419,200 seconds); a song added 27 days ago passes, and one added 29 days ago
         // does not.
         long y = System.currentTimeMillis() / 1000;
         long z = y - x;

         // Rows with an empty title are also left out, and the newest additions come first.
         Cursor songCursor = MediaQuery.query(
               context,
               MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
               new String[]{
                     MediaStore.Audio.Media._ID,
                     MediaStore.Audio.Media.TITLE,
                     MediaStore.Audio.Media.ARTIST,
                     MediaStore.Audio.Media.ALBUM,
                     MediaStore.Audio.Media.DURATION,
                     MediaStore.Audio.Media.ALBUM_ID,
                     MediaStore.Audio.Media.ARTIST_ID
               },
               MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +
                     MediaStore.Audio.Media.TITLE + " != ''" +
                     " AND " + MediaStore.Audio.Media.DATE_ADDED + ">" +
                     z,
               null,
               MediaStore.Audio.Media.DATE_ADDED + " DESC");

         if (songCursor == null) {
            return EMPTY_SONGS;
         } else {

            List<SongEntry> entries = new ArrayList<SongEntry>(songCursor.getCount());
            SongEntry entry;

            if (songCursor.moveToFirst()) {
               do {
                  // The first five columns are read by position, so they must stay in the
                  // projection's order.
                  long sId = songCursor.getLong(0);
                  String sName = songCursor.getString(1);
                  String aName = songCursor.getString(2);
                  String alName = songCursor.getString(3);
                  int sDuration = songCursor.getInt(4);
                  long album_id = songCursor.getLong(songCursor.getColumnIndex("album_id"));
                  long artist_id = songCursor.getLong(songCursor.getColumnIndex("artist_id"));
                  // MediaStore holds no play count here, so these entries carry 0.
                  int play_count = 0;

                  entry = new SongEntry(
                        sId, sName, alName, aName, sDuration, play_count, album_id, 0, songCursor.getPosition());

                  ContentUris
                        .withAppendedId(
                              Uri.parse("content://media/external/audio/albumart"),
                              album_id).toString();
                  entries.add(entry);
               } while (songCursor.moveToNext());
            }
            songCursor.close();

            return entries;
         }
      } else if (id == -3L) {
         // most played
         Cursor cursor = null;
         try {
            // Every row of the table is included, favourite or not, ordered by play count.
            SQLiteDatabase db = FavouritesDbHelper.getInstance(context).getReadableDatabase();

            cursor = db.query(
                  "favourites",
                  new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id",
                               "is_favourite", "artist_id",
                               "path"},
                  null,
                  null,
                  null,
                  null,
                  "playcount DESC", null);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (cursor != null) {
            List<SongEntry> entries = new ArrayList<SongEntry>();
            SongEntry entry;

            if (cursor.moveToFirst()) {
               do {
                  // Index 0 is songid, read through its _id alias.
                  long sId = cursor.getLong(0);
                  String sName = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
                  String aName = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
                  String alName = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
                  int sDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                  long album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
                  long artist_id = cursor.getLong(cursor.getColumnIndex("artist_id"));
                  int play_count = cursor.getInt(cursor.getColumnIndexOrThrow("playcount"));

                  entry = new SongEntry(
                        sId, sName, alName, aName, sDuration, play_count, album_id, 0, cursor.getPosition());

                  ContentUris
                        .withAppendedId(
                              Uri.parse("content://media/external/audio/albumart"),
                              album_id).toString();
                  entries.add(entry);
               } while (cursor.moveToNext());
            }
            cursor.close();

            return entries;
         } else {
            return EMPTY_SONGS;
         }
      } else if (id == -4L) {
         // last played
         Cursor cursor = null;
         try {
            // Only rows with a positive timeplayed are included, most recent first; the stored
            // play count is not carried into the entries.
            SQLiteDatabase db = FavouritesDbHelper.getInstance(context).getReadableDatabase();

            cursor = db.query(
                  "favourites",
                  new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id",
                               "is_favourite", "artist_id",
                               "path", "timeplayed"},
                  "timeplayed > ?",
                  new String[]{"0"},
                  null,
                  null,
                  "timeplayed DESC", null);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (cursor != null) {
            List<SongEntry> entries = new ArrayList<SongEntry>();
            SongEntry entry;

            if (cursor.moveToFirst()) {
               do {
                  long sId = cursor.getLong(0);
                  String sName = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
                  String aName = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
                  String alName = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
                  int sDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                  long album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
                  long artist_id = cursor.getLong(cursor.getColumnIndex("artist_id"));
                  int play_count = 0;

                  entry = new SongEntry(
                        sId, sName, alName, aName, sDuration, play_count, album_id, 0, cursor.getPosition());

                  ContentUris
                        .withAppendedId(
                              Uri.parse("content://media/external/audio/albumart"),
                              album_id).toString();
                  entries.add(entry);
               } while (cursor.moveToNext());
            }
            cursor.close();

            return entries;
         } else {
            return EMPTY_SONGS;
         }
      } else if (id == -5L) {
         // top rated
         Cursor cursor = null;
         try {
            // Only rows with a positive rating are included, highest first.
            SQLiteDatabase db = FavouritesDbHelper.getInstance(context).getReadableDatabase();

            cursor = db.query(
                  "favourites",
                  new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id",
                               "is_favourite", "artist_id",
                               "path", "rating"},
                  "rating > ?",
                  new String[]{"0"},
                  null,
                  null,
                  "rating DESC", null);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (cursor != null) {
            List<SongEntry> entries = new ArrayList<SongEntry>();
            SongEntry entry;

            if (cursor.moveToFirst()) {
               do {
                  long sId = cursor.getLong(0);
                  String sName = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
                  String aName = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
                  String alName = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
                  int sDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                  long album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
                  long artist_id = cursor.getLong(cursor.getColumnIndex("artist_id"));
                  int play_count = 0;

                  entry = new SongEntry(
                        sId, sName, alName, aName, sDuration, play_count, album_id, 0, cursor.getPosition());

                  ContentUris
                        .withAppendedId(
                              Uri.parse("content://media/external/audio/albumart"),
                              album_id).toString();
                  entries.add(entry);
               } while (cursor.moveToNext());
            }
            cursor.close();

            return entries;
         } else {
            return EMPTY_SONGS;
         }
      } else {
         // Any other id, including other negative values, is read as the members of a playlist.
         return MediaQuery.querySongs(
               context, null, null, null, id, null,
               null, null, null, null, null, 0);
      }
   }

   /**
    * Wraps ContentResolver.query and returns the cursor, or null on any exception; the caller owns
    * a non-null cursor and must close it.
    */
   public static Cursor query(final Context context, final Uri uri,
                               final String[] projection, final String selection, final String[] selectionargs,
                               final String sortorder) {
      Cursor c = null;

      ContentResolver resolver = context.getContentResolver();
      try {
         // An SQLException, or any exception other than SecurityException, is dropped silently and
         // leaves c null.
         c = resolver.query(uri, projection, selection, selectionargs, sortorder);
      } catch (SQLException e) {
      } catch (SecurityException e) {
         // report the missing storage permission on the main thread
         final Handler handler = new Handler(Looper.getMainLooper());
         // A new Handler is made for each failure, so each denied query posts its own
         // StoragePermissionRunnable.
         handler.post(new StoragePermissionRunnable(context));
      } catch (Exception e) {
      }
      return c;
   }
}
