package com.dalvanix.module_gpuimage.lib.filter.gpu.father;

import java.nio.FloatBuffer;

/**
 * A filter of the app: one filter of the GPUImage library (the target) with a strength. The
 * library filter does the drawing; this one hands every GL step on to it, so the renderer and the
 * library's groups take it as a library filter. setIntensity sets the target's parameter between
 * its neutral value (strength 0) and the look's full value (strength 1).
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    /** Writes one parameter value into a library filter. */
    public interface Parameter {
        void set(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter target, float value);
    }

    protected final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter target;
    private final Parameter parameter;
    private final float neutral;
    private final float full;
    private float intensity = 1f;

    /** A filter that draws the picture as it is. */
    public GPUImageFilter() {
        this(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter(), null, 0f, 0f);
    }

    public GPUImageFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter target, Parameter parameter, float neutral, float full) {
        this.target = target;
        this.parameter = parameter;
        this.neutral = neutral;
        this.full = full;
        setIntensity(1f, 0);
    }

    public jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter getTarget() {
        return target;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Strength of the look, 0 (none) to 1 (full); values outside are clamped. which names the
     * caller's slot (1 the adjust group, 3 the strength bar); the strength means the same in each.
     */
    public void setIntensity(float value, int which) {
        intensity = Math.max(0f, Math.min(1f, value));
        if (parameter != null) {
            parameter.set(target, neutral + (full - neutral) * intensity);
        }
    }

    @Override
    public void ifNeedInit() {
        target.ifNeedInit();
    }

    @Override
    public boolean isInitialized() {
        return target.isInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        target.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        target.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        target.destroy();
    }

    @Override
    public int getProgram() {
        return target.getProgram();
    }

    @Override
    public int getOutputWidth() {
        return target.getOutputWidth();
    }

    @Override
    public int getOutputHeight() {
        return target.getOutputHeight();
    }
}
