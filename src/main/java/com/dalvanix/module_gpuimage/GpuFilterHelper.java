package com.dalvanix.module_gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.core.GPUImage;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Filters pictures one at a time off the main thread and hands each result to its listener on the
 * main thread (null when the picture could not be filtered, e.g. no GL on the device).
 */
public class GpuFilterHelper {

    /** Draws a picture with a filter. */
    public interface Renderer {
        Bitmap render(Context context, Bitmap source, GPUImageFilter filter);
    }

    /** The GPU, through GPUImage; a test may put another renderer in its place. */
    public static Renderer renderer = new Renderer() {
        @Override
        public Bitmap render(Context context, Bitmap source, GPUImageFilter filter) {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(source);
            gpuImage.setFilter(filter);
            return gpuImage.getBitmapWithFilterApplied();
        }
    };

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void applyFilter(Context context, Bitmap bitmap, FilterType type, OnPostFilteredListener listener) {
        applyFilter(bitmap, GPUFilterFactory.createFilterForType(context, type), listener);
    }

    public static void applyFilter(final Bitmap bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        final Context context = AppConfig.applicationContext;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                if (bitmap != null && !bitmap.isRecycled() && filter != null) {
                    try {
                        result = renderer.render(context, bitmap, filter);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                final Bitmap filtered = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.postFiltered(filtered);
                    }
                });
            }
        });
    }
}
