package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Android's media store provider (authority "media"), which the host running the app
 * here does not have. It serves MediaStore.Images on the external volume from a folder of image
 * files named by the system property {@value #DIR_PROPERTY}: every image file under that folder,
 * subfolders included, is one row (_id, _data, _display_name, _size, width, height, mime_type,
 * date_added, date_modified, datetaken, bucket_id, bucket_display_name). A query's projection,
 * selection with its arguments and sort order are run by SQLite over these rows, as the media store
 * does. Without the property the store is empty. openFile opens a row's file; insert creates an
 * empty file under DCIM/Camera and delete removes a row's file.
 * Register it as the provider of MediaStore.AUTHORITY, e.g.
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
public class MediaProvider extends ContentProvider {
    public static final String DIR_PROPERTY = "app.media.dir";
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "width", "height", "mime_type",
            "date_added", "date_modified", "datetaken", "bucket_id", "bucket_display_name"};

    /** Each file keeps the id it got first while the provider lives. */
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File root() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }

    /** content://media/external[_primary]/images/media[/id] */
    private static boolean isImages(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 3 && s.get(0).startsWith("external") && "images".equals(s.get(1)) && "media".equals(s.get(2));
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "heic":
                return "image/heic";
            default:
                return null;
        }
    }

    private synchronized List<File> scan() {
        List<File> files = new ArrayList<>();
        File root = root();
        if (root != null) {
            collect(root, files);
        }
        Collections.sort(files);
        for (File f : files) {
            if (!ids.containsKey(f.getAbsolutePath())) {
                ids.put(f.getAbsolutePath(), nextId++);
            }
        }
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (mimeType(f.getName()) != null) {
                out.add(f);
            }
        }
    }

    private File fileOf(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (File f : scan()) {
            if (ids.get(f.getAbsolutePath()) == id) {
                return f;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImages(uri)) {
            // Only the image collection is served; any other uri gives null here, unlike the real
            // media provider, which also answers its video, audio, files and other tables.
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            for (File f : scan()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                ContentValues row = new ContentValues();
                row.put("_id", ids.get(f.getAbsolutePath()));
                row.put("_data", f.getAbsolutePath());
                row.put("_display_name", f.getName());
                row.put("_size", f.length());
                row.put("width", options.outWidth > 0 ? options.outWidth : null);
                row.put("height", options.outHeight > 0 ? options.outHeight : null);
                row.put("mime_type", mimeType(f.getName()));
                row.put("date_added", f.lastModified() / 1000);
                row.put("date_modified", f.lastModified() / 1000);
                row.put("datetaken", f.lastModified());
                row.put("bucket_id", String.valueOf(f.getParent().toLowerCase(Locale.ROOT).hashCode()));
                row.put("bucket_display_name", f.getParentFile().getName());
                db.insert("images", null, row);
            }
            if (uri.getPathSegments().size() > 3) {
                String byId = "_id = " + ContentUris.parseId(uri);
                selection = selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
            }
            Cursor c = db.query("images", projection == null ? COLUMNS : projection, selection, selectionArgs, null, null, sortOrder);
            try {
                MatrixCursor result = new MatrixCursor(c.getColumnNames(), c.getCount());
                while (c.moveToNext()) {
                    Object[] values = new Object[c.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                values[i] = c.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values[i] = c.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                values[i] = c.getString(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                values[i] = c.getBlob(i);
                                break;
                            default:
                                values[i] = null;
                        }
                    }
                    result.addRow(values);
                }
                result.setNotificationUri(getContext().getContentResolver(), uri);
                return result;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        if (!isImages(uri)) {
            return null;
        }
        if (uri.getPathSegments().size() == 3) {
            return "vnd.android.cursor.dir/image";
        }
        File f = fileOf(uri);
        return f == null ? null : mimeType(f.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = isImages(uri) ? fileOf(uri) : null;
        if (f == null) {
            throw new FileNotFoundException("no media row for " + uri);
        }
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File root = root();
        if (!isImages(uri) || root == null) {
            return null;
        }
        File dir = new File(root, "DCIM/Camera");
        dir.mkdirs();
        // Only DISPLAY_NAME is read from values; the real provider also places the file by
        // RELATIVE_PATH and, for a taken name, picks a new one instead of returning null as here.
        String name = values != null && values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) != null
                ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : "IMG_" + System.currentTimeMillis() + ".jpg";
        File f = new File(dir, name);
        try {
            if (!f.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        scan();
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(f.getAbsolutePath()));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only a uri ending in an id deletes, and the selection is ignored; the real provider also
        // deletes every row of a collection that matches the selection.
        File f = isImages(uri) && uri.getPathSegments().size() > 3 ? fileOf(uri) : null;
        if (f == null || !f.delete()) {
            return 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always 0: no row is ever changed, unlike the real provider, which updates the columns
        // given in values.
        return 0;
    }
}
