package com.dalvanix.brushcanvas.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import midatix.github.com.base_libs.download.ResourceLoaderBase;

import com.dalvanix.brushcanvas.view.BrushPoint;

import java.io.File;

/**
 * A textured stamp brush downloaded on first use into /.brush/&lt;name&gt;/: its sheet holds
 * tileWidth x tileHeight stamps, and each stamp of a stroke takes one of them, turned and tinted
 * (see BrushPoint). The list shows its icon before the download.
 */
public class PremiumBrush extends BrushItem {

    private final String downloadPath;
    private final int tileWidth;
    private final int tileHeight;
    private final boolean premium;
    private Bitmap sheet;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PremiumBrush(String name, int iconId, String downloadPath, int tileWidth, int tileHeight, boolean premium) {
        setName(name);
        this.iconId = iconId;
        this.iconType = BgSourceType.RES;
        this.downloadPath = downloadPath;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }

    /** The sheet's file inside the brush's download folder. */
    public String getDownloadPath() {
        return downloadPath;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    @Override
    public boolean isStamp() {
        return true;
    }

    private Bitmap getSheet() {
        if (sheet == null || sheet.isRecycled()) {
            File file = new File(ResourceLoaderBase.getStorageDir("/.brush/"), getName() + File.separator + downloadPath);
            sheet = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
        return sheet;
    }

    /** Draws one stamp: its tile of the sheet, turned by its angle and tinted with its colour. */
    public void drawPoint(Canvas canvas, BrushPoint point) {
        Bitmap bitmap = getSheet();
        if (bitmap == null) return;
        int w = bitmap.getWidth() / tileWidth;
        int h = bitmap.getHeight() / tileHeight;
        int col = point.index % tileWidth;
        int row = point.index / tileWidth;
        Rect src = new Rect(col * w, row * h, col * w + w, row * h + h);
        float half = point.size / 2;
        RectF dst = new RectF(point.x - half, point.y - half, point.x + half, point.y + half);
        paint.setColorFilter(new PorterDuffColorFilter(point.color, PorterDuff.Mode.SRC_IN));
        canvas.save();
        canvas.rotate(point.angle, point.x, point.y);
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
    }
}
