/*
 * Serves the "media" authority under Robolectric. insert stores a row for the URI path and sets up
 * read and write streams for the new item URI. query returns the rows stored for a path. Bytes
 * written to an item can be read only after its output stream is closed.
 */
package com.lorvera.rhsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The media store for tests: rows of each collection, newest first, the bytes written to each row, and change notices. */
public class MediaStoreFake extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_display_name", "relative_path", "_data", "datetaken", "width", "height"};
    private final Map<String, List<ContentValues>> rows = new HashMap<>();
    private final Map<Uri, byte[]> files = new HashMap<>();
    /**
     * One counter for all paths, so ids start at 1 and keep rising across every collection.
     */
    private long lastId;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied, so changing them later does not alter the stored row.
        ContentValues row = new ContentValues(values);
        row.put("_id", ++lastId);
        // Inserting at index 0 keeps the newest row first. Rows are keyed by path, so an item URI,
        // whose path ends in its id, finds no rows.
        rows.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(0, row);
        Uri item = ContentUris.withAppendedId(uri, lastId);
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(item, () -> new ByteArrayOutputStream() {
            @Override
            public void close() {
                // Bytes are stored only on close; reading before that returns an empty array.
                files.put(item, toByteArray());
            }
        });
        resolver.registerInputStreamSupplier(item, () -> new ByteArrayInputStream(files.getOrDefault(item, new byte[0])));
        // The streams are registered before this notice, so an observer that reacts to it can
        // already open the item.
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // An unknown path gives an empty cursor, and a column the row lacks comes out null.
        // Projection, selection and sort order are ignored.
        for (ContentValues row : rows.getOrDefault(uri.getPath(), new ArrayList<>())) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.get(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
