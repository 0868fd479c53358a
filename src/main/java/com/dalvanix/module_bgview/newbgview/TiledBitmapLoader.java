/*
 * Loads a pattern image, either an asset or a file, and tiles it with a repeating BitmapShader
 * across a new ARGB_8888 bitmap sized from AppConfig screen values. The tiled bitmap is returned,
 * not the decoded source. On OutOfMemoryError both methods retry, decoding at sample size 2 into a
 * bitmap half as wide and half as tall.
 */
package com.dalvanix.module_bgview.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.resource.BgImageRes;

import java.io.File;

public class TiledBitmapLoader extends BgImageRes {
	@Override
	public Bitmap loadResourceOrAsset() {
		Bitmap bitmap = null;
		Bitmap newbit=null;
		// Width is read from screenScaleY and height from screenScaleX. On a narrow screen, width
		// is fixed at 600.
		int width=(int)AppConfig.screenScaleY;
		int height=(int)AppConfig.screenScaleX;
		if (AppConfig.isNarrowScreen()) {
			width = 600;
		}
		try {
			bitmap = BitmapLoader2.loadAsset(getResources(), imageFileName);
			newbit= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			System.gc();
			System.runFinalization();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			bitmap = BitmapLoader2.loadAssetSampled(getResources(), imageFileName, options.inSampleSize);
			newbit = Bitmap.createBitmap(width/2, height/2, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint();
		// If decoding returned null, no shader is set and drawPaint fills the whole bitmap with
		// the Paint's default opaque black.
		if (bitmap != null && !bitmap.isRecycled()) {
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT));
		}
		paint.setAntiAlias(true);
		Canvas c = new Canvas(newbit);
		c.drawPaint(paint);
		paint.setShader(null);
		if (bitmap != null) {
			bitmap.isRecycled();
		}
		return newbit;
	}

	@Override
	public Bitmap loadFromFile(File file) {
		Bitmap bitmap = null;
		Bitmap newbit =null;

		int width=(int)AppConfig.screenScaleY;
		int height=(int)AppConfig.screenScaleX;
		if (AppConfig.isNarrowScreen()) {
			width = 600;
		}

		try {

			// decodeFile returns null for an unreadable file rather than throwing, which leads to
			// the black fill below.
			bitmap = BitmapFactory.decodeFile(file.toString());
			newbit =  Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);

		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			System.gc();
			System.runFinalization();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file.toString(), options);
			newbit =  Bitmap.createBitmap(width/2, height/2,
                   Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint();
		if (bitmap != null && !bitmap.isRecycled()) {
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT));
		}
		paint.setAntiAlias(true);
		Canvas c = new Canvas(newbit);
		c.drawPaint(paint);
		paint.setShader(null);
		if (bitmap != null) {
			bitmap.isRecycled();
		}
		return newbit;
	}
}
