package midatix.github.com.base_libs;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * One tone adjustment of the adjust bar: its kind, its icons, its range and the progress the user
 * set. A progress of -1 means never set. lastProgress is the value confirmed last, which cancel
 * goes back to.
 */
public class AdjustItem {

    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int WARMTH = 2;
    public static final int SATURATION = 3;
    public static final int COLOR = 4;
    public static final int HIGHLIGHTS = 5;
    public static final int SHARPEN = 6;
    public static final int VIGNETTE = 7;

    private static final int[] TITLES = {R.string.adjust_brightness, R.string.adjust_contrast,
            R.string.adjust_warmth, R.string.adjust_saturation, R.string.adjust_color,
            R.string.adjust_highlights, R.string.adjust_sharpen, R.string.adjust_vignette};

    private boolean changed;
    private final int iconPressed;
    private final int type;
    private final int max;
    private final int defaultProgress;
    private int progress;
    private int lastProgress;
    private final int icon;

    public AdjustItem(boolean changed, int iconPressed, int type, int max, int defaultProgress, int progress, int icon) {
        this.changed = changed;
        this.iconPressed = iconPressed;
        this.type = type;
        this.max = max;
        this.defaultProgress = defaultProgress;
        this.progress = progress;
        this.lastProgress = progress;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(int lastProgress) {
        this.lastProgress = lastProgress;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** The icon the bar shows: the pressed one once the value differs from the default. */
    public int getIcon() {
        return changed ? iconPressed : icon;
    }

    public String getTitle() {
        return AppConfig.applicationContext.getString(TITLES[type]);
    }
}
