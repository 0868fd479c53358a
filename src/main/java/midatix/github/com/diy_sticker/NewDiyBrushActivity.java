package midatix.github.com.diy_sticker;

/**
 * The codes of the DIY brush screen's result, which NewCutoutActivity hands back unchanged. The
 * brush screen itself is not part of the app, and nothing starts it.
 */
public class NewDiyBrushActivity {
    public static final int DIYBRUSH_REQUESET = 4140;
    public static final int DIYBRUSH_RESULT = 4141;
}
