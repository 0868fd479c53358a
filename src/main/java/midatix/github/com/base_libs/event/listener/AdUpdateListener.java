package midatix.github.com.base_libs.event.listener;

/**
 * The screen that started a rewarded ad refreshes itself (drops its locks) when the reward is
 * earned.
 */
public interface AdUpdateListener {
    void updateView();
}
