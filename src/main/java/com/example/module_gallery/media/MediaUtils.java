/*
 * Builds the external media-store content uri for the row a cursor currently points at, by
 * appending that row's _ID to the images or videos collection uri.
 */
package com.example.module_gallery.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content uris of media-store rows.
 */
public class MediaUtils {
    public static final String[] IMAGE_PROJECTION = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    /**
     * The cursor must be positioned on a row that has an _ID column, or getColumnIndexOrThrow
     * throws; an _ID of 42 gives the images collection uri with /42 appended.
     */
    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }
}
