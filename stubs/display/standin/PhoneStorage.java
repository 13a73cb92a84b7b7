package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the phone's media store (authority "media") under Robolectric, which has none: the
 * audio files a run puts on the phone, queried with the app's own projection, selection and
 * order through an in-memory SQLite table.
 */
public class PhoneStorage extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, " + MediaStore.Audio.Media.DATA + " TEXT, "
                + MediaStore.Audio.Media.TITLE + " TEXT, " + MediaStore.Audio.Media.ARTIST + " TEXT, "
                + MediaStore.Audio.Media.DURATION + " INTEGER, " + MediaStore.Audio.Media.IS_MUSIC + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("audio", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
