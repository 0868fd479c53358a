package midatix.github.com.base_libs.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;

import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import unnamed.JFileUtl;

/**
 * Where downloaded materials are stored, whether a file is there, and the progress shown while a
 * download runs.
 */
public class ResourceLoaderBase {
    /**
     * The cloud host that packs are fetched from when storage can't serve them, without a trailing
     * slash (e.g. "http://127.0.0.1:8080"); the setting "cloud.host" names it. Unset, nothing is
     * fetched from a fixed address and such downloads fail as when offline.
     */
    public static String getCloudHost() {
        return System.getProperty("cloud.host", "");
    }

    public StorageTask<?> firebaseTask;
    public BaseDownloadTask downloadTask;
    private ProgressDialog progressDialog;
    private View progressView;

    /** The folder for a storage sub-dir such as "/.stickers/", made when missing. */
    public static File getStorageDir(String dir) {
        File file = new File(AppConfig.applicationContext.getFilesDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The folder of a storage sub-dir such as "/.theme/19", only looked up: a download of that
     * folder's pack is taken as done once the folder is there, so it is not made here.
     */
    public static File getResourceDir(String dir) {
        return new File(AppConfig.applicationContext.getFilesDir(), dir);
    }

    /** A file under a storage sub-dir, in the storage folder or the older pictures folder. */
    public static boolean isDownloaded(String dir, String name) {
        // Only looks: making the folder here would let a download of that folder's pack be
        // taken as done.
        return new File(new File(AppConfig.applicationContext.getFilesDir(), dir), name).exists()
                || new File(JFileUtl.getPictureString() + "/rmImage/" + dir + name).exists();
    }

    public void attachProgress(Context context, DownloadListener callback) {
        if (!(context instanceof Activity) || AppConfig.isActivityDead((Activity) context)) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void detachProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void attachInlineProgress(View view, DownloadListener callback) {
        progressView = view;
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void detachInlineProgress(boolean success) {
        if (progressView != null) progressView.setVisibility(View.GONE);
        progressView = null;
    }

    public void updateProgress(float progress) {
        if (progressDialog != null) progressDialog.setProgress((int) progress);
    }

    /** Moves a downloaded file to its place, replacing what was there. */
    public void moveFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (source.equals(target)) return;
        target.getParentFile().mkdirs();
        FileUtils.delete(target);
        if (!source.renameTo(target)) {
            FileUtils.copyFolder(source, target);
            FileUtils.delete(source);
        }
    }
}
