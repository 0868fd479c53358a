package com.example.module_gallery.media;

import java.util.List;

/**
 * Hands the items picked in GalleryFragment to the hosting activity.
 */
public interface ActivityCallback {
    void onMediaSelected(List<MediaItem> items);
}
