/*
 * Device stand-in: the phone's MediaStore (authority "media"). An in-memory SQLite table of the audio
 * files found under stubs/music/<Artist>/<Album>/<Title>.wav, answering the app's own queries on the
 * Media and Albums uris: their projections, selections, arguments and sort orders as given. Like the
 * phone's, it refuses an app that lacks the storage permission.
 */
package stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MediaStoreProvider extends ContentProvider {
    public static final File MUSIC = new File("stubs/music");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _data TEXT,"
                + " _display_name TEXT, duration INTEGER, album TEXT, album_id INTEGER, is_music INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        Map<String, Long> albumIds = new HashMap<>();
        for (Path song : scan()) {
            File file = song.toFile();
            File album = file.getParentFile();
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("artist", album.getParentFile().getName());
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("duration", Device.durationOf(file.getAbsolutePath()));
            row.put("album", album.getName());
            row.put("album_id", albumIds.computeIfAbsent(album.getPath(), path -> albumIds.size() + 1L));
            row.put("is_music", 1);
            db.insert("audio", null, row);
        }
        return true;
    }

    private static List<Path> scan() {
        try (Stream<Path> files = Files.walk(MUSIC.toPath())) {
            return files.filter(path -> path.toString().endsWith(".wav")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading media requires " + Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Only the audio and album tables are here: other uris (such as thumbnails) find nothing.
        String table = uri.getPath().equals("/external/audio/media") ? "audio"
                : uri.getPath().equals("/external/audio/albums") ? "albums" : null;
        return table == null ? null : db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write throws in this stub, unlike the phone's MediaStore, which accepts inserts,
        // updates and deletes from an app that holds the needed permission.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
