/*
 * Describes what the media picker may show and allow, and is built once through the nested
 * PickerOptionsBuilder. build passes the builder to the private constructor, which copies the
 * flags and the selected list. The query methods turn the two show flags into the modes the picker
 * checks. As a Parcelable it writes four booleans as bytes and then the typed list, and the Parcel
 * constructor must read them back in exactly that order.
 */
package com.example.module_gallery.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the picker shows and allows: photos and/or videos, single or multiple picks, and the items
 * already picked.
 */
public class MediaOptions implements Parcelable {
    private boolean showImages;
    private boolean showVideos;
    private boolean multiplePhotos;
    private boolean multipleVideos;
    private ArrayList<MediaItem> selectedMedia;

    /**
     * The selected list is taken by reference, not copied, so later changes to the list handed to
     * setSelectedItems show up here.
     */
    private MediaOptions(PickerOptionsBuilder builder) {
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        multiplePhotos = builder.multiplePhotos;
        multipleVideos = builder.multipleVideos;
        selectedMedia = builder.selectedMedia;
    }

    protected MediaOptions(Parcel in) {
        showImages = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        multiplePhotos = in.readByte() != 0;
        multipleVideos = in.readByte() != 0;
        // Each entry is rebuilt through MediaItem.CREATOR, which matches writeTypedList on the
        // writing side.
        selectedMedia = in.createTypedArrayList(MediaItem.CREATOR);
    }

    /**
     * Photo-only mode is true only when images are shown and videos are not. With both flags set,
     * this is false and canSelectPhotoAndVideo is true instead. With videos alone, both are false.
     */
    public boolean canSelectPhoto() {
        return showImages && !showVideos;
    }

    public boolean canSelectPhotoAndVideo() {
        return showImages && showVideos;
    }

    public boolean canSelectMultiplePhotos() {
        return multiplePhotos;
    }

    public boolean canSelectMultipleVideos() {
        return multipleVideos;
    }

    public ArrayList<MediaItem> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeByte((byte) (multiplePhotos ? 1 : 0));
        dest.writeByte((byte) (multipleVideos ? 1 : 0));
        dest.writeTypedList(selectedMedia);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class PickerOptionsBuilder {
        private boolean showImages;
        private boolean showVideos;
        private boolean multiplePhotos;
        private boolean multipleVideos;
        /**
         * Starting with an empty list means build without setSelectedItems yields an empty
         * selection rather than null.
         */
        private ArrayList<MediaItem> selectedMedia = new ArrayList<>();

        public PickerOptionsBuilder showImages(boolean show) {
            showImages = show;
            return this;
        }

        public PickerOptionsBuilder showVideos(boolean show) {
            showVideos = show;
            return this;
        }

        /**
         * Several photos may be picked, one video.
         */
        public PickerOptionsBuilder withDefaults() {
            // The show flags are untouched and default to false, so a builder that calls only
            // withDefaults shows neither photos nor videos.
            multiplePhotos = true;
            multipleVideos = false;
            return this;
        }

        public PickerOptionsBuilder setSelectedItems(ArrayList<MediaItem> items) {
            selectedMedia = items;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
