package midatix.github.com.base_libs.Utils;

import com.debug.log.Logger;

/**
 * Event and log sink reached through AppConfig.getHelper().
 */
public class Helper {

    /** The app's folder under the pictures root. */
    public static String getFolderName() {
        return "/rmImage/";
    }

    public void log(String msg) {
        Logger.log("Helper", msg);
    }

    public void logEvent(String event) {
        Logger.log("Event", event);
    }

    public void addLog(String msg) {
        log(msg);
    }

    public void track(String event) {
        logEvent(event);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }

    public void logPage(String page) {
        logEvent(page);
    }
}
