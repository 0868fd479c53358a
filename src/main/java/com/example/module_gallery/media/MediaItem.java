/*
 * Carries one picked media entry between screens. The picker builds it from a type and a content
 * uri. Android's Parcel mechanism writes and restores it through writeToParcel, the Parcel
 * constructor and CREATOR. equals and hashCode look only at the uri, so two items with the same
 * uri but different types count as one pick in lists and sets. getPath turns a uri into a
 * file-system path on demand, directly for file uris or by querying the content resolver
 * otherwise.
 */
package com.example.module_gallery.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One picked media entry: its type (1 photo, 2 video) and its content uri. Equal by uri.
 */
public class MediaItem implements Parcelable {
    private int type;
    private Uri uri;

    public MediaItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * Reads in the same order writeToParcel writes, the int type first and then the uri; changing
     * one side without the other corrupts every restored item.
     */
    protected MediaItem(Parcel in) {
        type = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    /**
     * The file path of a file uri, or the _data column of a content uri; null when unknown.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Closing the cursor in finally releases it whether the query finds a row, finds none or
        // throws; a thrown exception is printed and the method falls through to null.
        Cursor cursor = null;
        try {
            // Only the _data column is requested, so column index 0 of the first row is the path;
            // a null or empty cursor yields null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return uri == null ? other.uri == null : uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // A null uri hashes to 0, matching equals, which treats two null uris as equal.
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
