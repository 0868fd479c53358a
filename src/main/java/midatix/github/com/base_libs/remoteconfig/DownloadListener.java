package midatix.github.com.base_libs.remoteconfig;

/**
 * Progress and end of one download.
 */
public interface DownloadListener {
    void onDownloadProgress(int current, int total);

    void onDownloaded();

    void onDownloadError();

    void onDownloadFailure();

    void onPaused();
}
