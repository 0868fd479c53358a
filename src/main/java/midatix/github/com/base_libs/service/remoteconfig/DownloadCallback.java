package midatix.github.com.base_libs.service.remoteconfig;

import midatix.github.com.base_libs.remoteconfig.DownloadListener;

/**
 * A download listener for callers that only wait for the end of a download: progress, errors and
 * pauses are left to the downloader's own progress view.
 */
public abstract class DownloadCallback implements DownloadListener {

    @Override
    public void onDownloadProgress(int current, int total) {
    }

    @Override
    public void onDownloadError() {
    }

    @Override
    public void onDownloadFailure() {
    }

    @Override
    public void onPaused() {
    }
}
