package midatix.github.com.base_libs.event.listener;

/**
 * Told when a rewarded ad has unlocked an item, so the screen refreshes its locks.
 */
public interface AdUpdateListener {
    void updateView();
}
