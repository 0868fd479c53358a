/*
 * Recolours a chosen hue band on the GPU. The outer filter hands an HslShader to its father as the
 * target, and its setters cast that target back to pass values on. HslShader is a subclass of the
 * GPUImage library's filter, built from the fragment shader below. It keeps the five uniform
 * values in an array and looks up their locations once the program exists. It sends them after
 * initialization and again on each later set, so values set before the first draw are kept.
 */
package com.dalvanix.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shifts hue, saturation and lightness of the colours whose hue lies in a range (hues in degrees
 * 0..360; saturation and lightness -1..1, 0 unchanged). Drawn by its own shader on the library.
 */
public class GpuTestHSLColorFilter extends GPUImageFilter {

    /**
     * For each pixel, the shader converts to HSL with hue in degrees. It changes only pixels that
     * have some saturation and whose hue lies inside minHue..maxHue inclusive, so grey pixels are
     * never touched. The range does not wrap: a pair with min above max matches no pixel. Example:
     * hue 350 with hueShift 20 gives mod(370, 360) = 10. Saturation 0.4 with shift 0.5 gives 0.6.
     * Lightness 0.6 with shift 0.5 moves halfway to white, 0.6 + 0.5 × 0.4 = 0.8; with shift -0.5
     * it moves halfway to black, 0.6 - 0.3 = 0.3.
     */
    private static final String HSL_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float minHue;\n"
            + "uniform highp float maxHue;\n"
            + "uniform highp float hueShift;\n"
            + "uniform highp float saturationShift;\n"
            + "uniform highp float lightnessShift;\n"
            + "highp vec3 rgb2hsl(highp vec3 c) {\n"
            + "  highp float mx = max(c.r, max(c.g, c.b)); highp float mn = min(c.r, min(c.g, c.b));\n"
            + "  highp float l = (mx + mn) / 2.0; highp float d = mx - mn;\n"
            + "  if (d == 0.0) return vec3(0.0, 0.0, l);\n"
            + "  highp float s = l > 0.5 ? d / (2.0 - mx - mn) : d / (mx + mn);\n"
            + "  highp float h = mx == c.r ? (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0) : mx == c.g ? (c.b - c.r) / d + 2.0 : (c.r - c.g) / d + 4.0;\n"
            + "  return vec3(h * 60.0, s, l);\n"
            + "}\n"
            + "highp float hue2rgb(highp float p, highp float q, highp float t) {\n"
            + "  if (t < 0.0) t += 1.0; if (t > 1.0) t -= 1.0;\n"
            + "  if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;\n"
            + "  if (t < 0.5) return q;\n"
            + "  if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;\n"
            + "  return p;\n"
            + "}\n"
            + "highp vec3 hsl2rgb(highp vec3 c) {\n"
            + "  if (c.y == 0.0) return vec3(c.z);\n"
            + "  highp float q = c.z < 0.5 ? c.z * (1.0 + c.y) : c.z + c.y - c.z * c.y; highp float p = 2.0 * c.z - q;\n"
            + "  highp float h = c.x / 360.0;\n"
            + "  return vec3(hue2rgb(p, q, h + 1.0 / 3.0), hue2rgb(p, q, h), hue2rgb(p, q, h - 1.0 / 3.0));\n"
            + "}\n"
            + "void main() {\n"
            + "  lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  highp vec3 hsl = rgb2hsl(color.rgb);\n"
            + "  if (hsl.y > 0.0 && hsl.x >= minHue && hsl.x <= maxHue) {\n"
            + "    hsl.x = mod(hsl.x + hueShift, 360.0);\n"
            + "    hsl.y = clamp(hsl.y * (1.0 + saturationShift), 0.0, 1.0);\n"
            + "    hsl.z = clamp(hsl.z + lightnessShift * (lightnessShift > 0.0 ? 1.0 - hsl.z : hsl.z), 0.0, 1.0);\n"
            + "    color.rgb = hsl2rgb(hsl);\n"
            + "  }\n"
            + "  gl_FragColor = color;\n"
            + "}";

    /** The library filter with the HSL shader and its uniforms. */
    private static class HslShader extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
        /**
         * The defaults cover the whole hue circle with no shift, so a filter left unset keeps the
         * picture as it is. Entry i belongs to NAMES[i] and to locations[i].
         */
        private final float[] values = {0f, 360f, 0f, 0f, 0f};
        private static final String[] NAMES = {"minHue", "maxHue", "hueShift", "saturationShift", "lightnessShift"};
        private final int[] locations = new int[NAMES.length];

        HslShader() {
            super(NO_FILTER_VERTEX_SHADER, HSL_FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            // super.onInit builds the program, so getProgram gives a usable program only after it.
            super.onInit();
            for (int i = 0; i < NAMES.length; i++) {
                locations[i] = GLES20.glGetUniformLocation(getProgram(), NAMES[i]);
            }
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Sends the values that were stored while no program existed.
            for (int i = 0; i < NAMES.length; i++) {
                setFloat(locations[i], values[i]);
            }
        }

        /**
         * The index runs 0..4 in the order of NAMES. Before initialization only the array changes,
         * and onInitialized sends it later.
         */
        void set(int index, float value) {
            values[index] = value;
            if (isInitialized()) setFloat(locations[index], value);
        }
    }

    public GpuTestHSLColorFilter() {
        super(new HslShader(), null, 0f, 0f);
    }

    public void setHueRange(float minHue, float maxHue) {
        ((HslShader) target).set(0, minHue);
        ((HslShader) target).set(1, maxHue);
    }

    public void setHsl(float hueShift, float saturationShift, float lightnessShift) {
        ((HslShader) target).set(2, hueShift);
        ((HslShader) target).set(3, saturationShift);
        ((HslShader) target).set(4, lightnessShift);
    }
}
