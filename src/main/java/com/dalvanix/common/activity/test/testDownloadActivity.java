/*
 * Gathers sticker, background and pattern banners and then the fonts into one queue, and downloads
 * them one at a time. Each download's success or error callback writes a line for the item and
 * then starts the next one, so the callbacks drive the loop until the queue is empty and "done" is
 * written.
 */
package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;

/**
 * Debug screen: downloads every sticker, background and pattern pack and every font of the shop
 * lists, one after another, and lists each outcome.
 */
public class testDownloadActivity extends Activity implements DownloadListener {
    /**
     * Work list in download order; downloadNext takes items from the front.
     */
    final List<NewBannerBean> queue = new ArrayList<>();
    private TextView resultView;
    /**
     * Item now downloading; the callbacks use it to label their result line.
     */
    private NewBannerBean current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultView);
        setContentView(scrollView);
        // Only these three groups are taken from the banner list; other groups are not downloaded.
        for (NewBannerBean bean : BaseActivity.allList) {
            if ("sticker".equals(bean.getGroup()) || "bg".equals(bean.getGroup()) || "pattern".equals(bean.getGroup())) {
                queue.add(bean);
            }
        }
        // Fonts go after the packs, so they download last.
        queue.addAll(BaseActivity.fontList);
        downloadNext();
    }

    /**
     * Runs once from onCreate and then once after each result, so only one download is in flight
     * at a time.
     */
    private void downloadNext() {
        if (queue.isEmpty()) {
            resultView.append("done\n");
            return;
        }
        current = queue.remove(0);
        // The activity is both the progress callback and the result listener for every download.
        ResourceDownloader downloader = ResourceDownloader.getInstance(this).setProgressCallback(this);
        if ("sticker".equals(current.getGroup())) {
            downloader.downloadSticker(current, this);
        } else if ("bg".equals(current.getGroup())) {
            downloader.downloadBackground(current, this, true);
        } else if ("pattern".equals(current.getGroup())) {
            downloader.downloadPattern(current, this);
        } else {
            downloader.downloadFont(current, this);
        }
    }

    @Override
    public void onDownloaded() {
        resultView.append(current.getIcon() + ": ok\n");
        downloadNext();
    }

    @Override
    public void onDownloadError() {
        resultView.append(current.getIcon() + ": failed\n");
        downloadNext();
    }

    @Override
    public void onDownloadFailure() {
        // Failure is logged and continued the same way as an error.
        onDownloadError();
    }

    /**
     * Progress is not shown; only the final result of each item is listed.
     */
    @Override
    public void onDownloadProgress(int current, int total) {
    }

    @Override
    public void onPaused() {
    }
}
