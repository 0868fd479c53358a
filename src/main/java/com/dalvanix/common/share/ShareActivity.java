/*
 * Takes the picture the editors left in AppConfig.previewBitmap, shows it and saves it once in
 * onCreate. The result is kept in savedFile, which both the path label and the share button use. A
 * failed save still leaves the screen open, showing the failure, and share then does nothing but
 * show a toast. Sharing builds a FileProvider address for the saved file and opens the system
 * chooser with read access granted.
 */
package com.dalvanix.common.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rm.piceditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.apps.AppInfo;

/**
 * The save-and-share screen. The editor screens hand it the finished picture in
 * AppConfig.previewBitmap; it writes the picture into the save folder (the setting kept by the
 * settings screen): a PNG when the picture has transparency, else a JPEG. Then it shows the
 * picture and offers the system share sheet for the file.
 */
public class ShareActivity extends BaseActivity {
    /**
     * The written file, or null when saving failed; share() checks this before building the
     * address.
     */
    private File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Bitmap bitmap = AppConfig.previewBitmap;
        // Without a usable picture there is nothing to show or save, so the screen closes at once.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(bitmap);
        savedFile = saveBitmap(bitmap);
        TextView pathText = findViewById(R.id.share_path);
        if (savedFile != null) {
            pathText.setText(getString(R.string.share_saved_to, savedFile.getPath()));
            // Scanning the new file makes it appear in the media store and gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{savedFile.getPath()}, null, null);
        } else {
            pathText.setText(R.string.share_failed);
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * The folder chosen on the settings screen, by default the app's folder on the storage root.
     */
    public static File getSaveDir(android.content.Context context) {
        // Default: a folder named after the app's display name at the external storage root, used
        // until the settings screen stores a path.
        String root = Environment.getExternalStorageDirectory().getPath();
        return new File((String) PrefHelper.getValue(context, AppConfig.saveKeyName, AppConfig.savePathKey,
                root + "/" + AppInfo.getAppName(context.getPackageName())));
    }

    private File saveBitmap(Bitmap bitmap) {
        File dir = getSaveDir(this);
        // Fails only when the folder is missing and cannot be created; an existing folder is used
        // as it is.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // JPEG cannot store transparency, so a bitmap with alpha is saved as PNG.
        boolean png = bitmap.hasAlpha();
        // The name follows the pattern IMG_ + yyyyMMdd_HHmmss + extension; Locale.US keeps the
        // digits ASCII in any locale.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + (png ? ".png" : ".jpg");
        File file = new File(dir, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    png ? 100 : AppConfig.jpegQuality, out);
            // Closing inside the try sends a failed flush to the catch, which deletes the file;
            // setting out to null stops the finally block from closing it a second time.
            out.close();
            out = null;
            // compress returns false when it cannot encode; the partial file is removed so no
            // broken image is left.
            if (!ok) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            // Runs only when an exception came before the close in the try block.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void share() {
        if (savedFile == null) {
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        try {
            // The provider authority is the package name; this throws when the file lies outside
            // the provider's configured paths.
            uri = FileProvider.getUriForFile(this, getPackageName(), savedFile);
        } catch (IllegalArgumentException e) {
            // The save folder lies outside the provider's paths.
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the extension saveBitmap chose.
        intent.setType(savedFile.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content address without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
    }
}
