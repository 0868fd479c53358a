package midatix.github.com.base_libs.listener;

/**
 * Told when the collage starts loading its photos and when every cell has its photo.
 */
public interface CollageLoadingListener {
    void startLoading();

    void endLoading();
}
