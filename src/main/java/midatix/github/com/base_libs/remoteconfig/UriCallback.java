package midatix.github.com.base_libs.remoteconfig;

/**
 * Receives the address that a storage key resolves to.
 */
public interface UriCallback {
    void onGetUri(String uri);
}
