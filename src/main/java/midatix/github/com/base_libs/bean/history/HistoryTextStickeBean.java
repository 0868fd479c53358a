/*
 * A flat holder with one getter and one setter per field and no logic between them, so a value
 * goes back exactly as it was stored. Its defaults describe an unstyled sticker: most colour,
 * font, gradient, span and texture indexes start at -1, the three opacities at 100, alignment at 2
 * and everything else at zero, false or null. A colour may be kept both as a choice in a list and
 * as raw values, as with the shadow's index beside its red, green and blue parts. The string
 * arrays are stored by reference.
 */
package midatix.github.com.base_libs.bean.history;

/**
 * The style of a text sticker as kept in a draft, so the text screen can restore it. Colour
 * "Index" values are places in the text screen's colour lists (-1 = none chosen), "Position"
 * values the colour resources; opacities, outline size, spacings, shadow distance and blur are
 * the text screen's seek bar values (0..100).
 */
public class HistoryTextStickeBean {
    private boolean alreadyDrag;
    private boolean compact;
    private boolean sizeChanged;
    private float rotation;
    private String normalText;
    private int position;
    private float shadowAngle;
    /**
     * The only double field; its getter and setter also take a double.
     */
    private double shadowDistance;
    /**
     * Unlike the other indexes it starts at 0, not -1, so a fresh bean points at the first shadow
     * colour rather than at none.
     */
    private int shadowColorIndex;
    /**
     * Off by default; the other shadow fields keep their values while it is off.
     */
    private boolean shadowEnabled;
    /**
     * Starts at 100, the top of the seek bar, as do textAlpha and bgAlpha.
     */
    private int shadowAlpha = 100;
    /**
     * The shadow colour's parts, all 0 at first, so an unset shadow colour reads as black.
     */
    private int shadowRed;
    private int shadowGreen;
    private int shadowBlue;
    private String extraText;
    /**
     * Starts at -1 like the colour indexes; fontPath starts null.
     */
    private int fontIndex = -1;
    private String fontPath;
    /**
     * gradient and span are separate flags; nothing here stops both from being true at once.
     */
    private boolean gradient;
    private boolean span;
    private int textColorPosition;
    private int textColorIndex = -1;
    /**
     * Stored by reference, as is spanColors; each entry is a colour string as the text screen
     * wrote it.
     */
    private String[] gradientColors;
    private int gradientDirection;
    private int gradientIndex = -1;
    private String[] spanColors;
    private int spanIndex = -1;
    private int textAlpha = 100;
    /**
     * Whether the text has a background; its colour and texture fields are kept either way.
     */
    private boolean bgColor;
    private int bgColorPosition;
    private int bgColorIndex = -1;
    /**
     * Name and list place of the background texture; the name starts null and the place -1.
     */
    private String bgTextureName;
    private int bgTextureIndex = -1;
    private int bgAlpha = 100;
    private int strokeColorPosition;
    private int strokeColorIndex = -1;
    private float strokeWidth;
    /**
     * Starts at 2 rather than 0; its values are the text screen's.
     */
    private int alignment = 2;
    private float lineSpacing;
    private float letterSpacing;
    /**
     * Blur, kept as a float although it is a seek bar value.
     */
    private float shadowRadius;
    /**
     * The sticker's size as ints, 0 until set.
     */
    private int width;
    private int height;

    public boolean isAlreadyDrag() {
        return alreadyDrag;
    }

    public void setAlreadyDrag(boolean alreadyDrag) {
        this.alreadyDrag = alreadyDrag;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Named get rather than is, unlike the other boolean getters.
     */
    public boolean getSizeChanged() {
        return sizeChanged;
    }

    public void setSizeChanged(boolean sizeChanged) {
        this.sizeChanged = sizeChanged;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getNormalText() {
        return normalText;
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public double getShadowDistance() {
        return shadowDistance;
    }

    /**
     * Takes a double, so a float seek value widens without a cast.
     */
    public void setShadowDistance(double shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public int getShadowColorIndex() {
        return shadowColorIndex;
    }

    public void setShadowColorIndex(int shadowColorIndex) {
        this.shadowColorIndex = shadowColorIndex;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public int getShadowRed() {
        return shadowRed;
    }

    public void setShadowRed(int shadowRed) {
        this.shadowRed = shadowRed;
    }

    public int getShadowGreen() {
        return shadowGreen;
    }

    public void setShadowGreen(int shadowGreen) {
        this.shadowGreen = shadowGreen;
    }

    public int getShadowBlue() {
        return shadowBlue;
    }

    public void setShadowBlue(int shadowBlue) {
        this.shadowBlue = shadowBlue;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public boolean isSpan() {
        return span;
    }

    public void setSpan(boolean span) {
        this.span = span;
    }

    public int getTextColorPosition() {
        return textColorPosition;
    }

    /**
     * Pairs with textColorIndex: this holds the resource, that the list place, and each is set on
     * its own.
     */
    public void setTextColorPosition(int textColorPosition) {
        this.textColorPosition = textColorPosition;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public String[] getGradientColors() {
        return gradientColors;
    }

    /**
     * Keeps the caller's array; changing it afterwards changes the saved style.
     */
    public void setGradientColors(String[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public int getGradientDirection() {
        return gradientDirection;
    }

    public void setGradientDirection(int gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public int getGradientIndex() {
        return gradientIndex;
    }

    public void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    public String[] getSpanColors() {
        return spanColors;
    }

    /**
     * Same as setGradientColors: the array is kept, not copied.
     */
    public void setSpanColors(String[] spanColors) {
        this.spanColors = spanColors;
    }

    public int getSpanIndex() {
        return spanIndex;
    }

    public void setSpanIndex(int spanIndex) {
        this.spanIndex = spanIndex;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public boolean isBgColor() {
        return bgColor;
    }

    public void setBgColor(boolean bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColorPosition() {
        return bgColorPosition;
    }

    public void setBgColorPosition(int bgColorPosition) {
        this.bgColorPosition = bgColorPosition;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public String getBgTextureName() {
        return bgTextureName;
    }

    public void setBgTextureName(String bgTextureName) {
        this.bgTextureName = bgTextureName;
    }

    public int getBgTextureIndex() {
        return bgTextureIndex;
    }

    /**
     * Nothing here ties this to bgTextureName; a caller changing one sets the other itself.
     */
    public void setBgTextureIndex(int bgTextureIndex) {
        this.bgTextureIndex = bgTextureIndex;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getStrokeColorPosition() {
        return strokeColorPosition;
    }

    /**
     * Stroke colour, kept as a resource and a list place like the text and background colours.
     */
    public void setStrokeColorPosition(int strokeColorPosition) {
        this.strokeColorPosition = strokeColorPosition;
    }

    public int getStrokeColorIndex() {
        return strokeColorIndex;
    }

    public void setStrokeColorIndex(int strokeColorIndex) {
        this.strokeColorIndex = strokeColorIndex;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Any int is accepted; nothing maps it here.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
