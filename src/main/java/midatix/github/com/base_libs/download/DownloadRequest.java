package midatix.github.com.base_libs.download;

import android.content.Context;
import android.view.View;

import midatix.github.com.base_libs.bean.NewBannerBean;

import java.io.File;

/**
 * One download: the remote path of a pack (remote dir + name), where it is saved and unpacked
 * (storage dir + name), and how. A pack is a zip holding "name" (a folder or a file) at its root.
 */
public class DownloadRequest {
    private Context context;
    private String remoteDir = "";
    private String localDir = "";
    private String name = "";
    private String url;
    private boolean packaged = true;
    private boolean unzip = true;
    private boolean extractToJson;
    private boolean preload;
    private boolean byUrl;

    public void setContext(Context context) {
        this.context = context;
    }

    public void initFromName(String remoteDir, String localDir, String name) {
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.name = name;
    }

    public void initFromBanner(String remoteDir, String localDir, NewBannerBean bean) {
        initFromName(remoteDir, localDir, bean.getIcon());
    }

    /** A preload fetches the pack from the address already resolved into the bean's down path. */
    public void initPreloadFromBanner(String remoteDir, String localDir, NewBannerBean bean) {
        initFromBanner(remoteDir, localDir, bean);
        url = bean.getDownPath();
        preload = true;
    }

    public void setPackaged(boolean packaged) {
        this.packaged = packaged;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }

    /** A request by address alone: the file keeps the address's last name. */
    public void setUrl(String url) {
        this.url = url;
        name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        byUrl = true;
    }

    public void setExtractToJson(boolean extractToJson) {
        this.extractToJson = extractToJson;
    }

    private String getFileName() {
        return packaged && !byUrl ? NewBannerBean.zipName(name) : name;
    }

    public String getRemotePath() {
        return remoteDir + getFileName();
    }

    /** The address to fetch: the one given, else the cloud host's copy of the remote path. */
    public String getUrl() {
        return url != null ? url : ResourceLoaderBase.getCloudHost() + getRemotePath();
    }

    /**
     * A pack fetched under its bare name and unzipped (brushes, framers) is kept as "name.zip"
     * until then, apart from the folder "name" that it unzips to.
     */
    public String getZipPath() {
        String file = unzip && !packaged && !byUrl ? NewBannerBean.zipName(name) : getFileName();
        return ResourceLoaderBase.getStorageDir(localDir).getPath() + File.separator + file;
    }

    /** Downloads land here first and are moved to the zip path once complete. */
    public String getSavePath() {
        return getZipPath() + ".download";
    }

    public String getUnzipDir() {
        return ResourceLoaderBase.getStorageDir(localDir).getPath() + File.separator;
    }

    public boolean isUnzip() {
        return unzip;
    }

    public boolean isExtractToJson() {
        return extractToJson;
    }

    /** Config updates and preloads run without the progress dialog. */
    public boolean isSilent() {
        return extractToJson || preload;
    }

    /** No request in the app carries a view for inline progress. */
    public boolean isInlineProgress() {
        return false;
    }

    public View getProgressTarget() {
        return null;
    }

    /**
     * A pack that is unzipped counts when its name is in the unzip folder; a pack kept as a zip,
     * or a single file, when it is at the zip path. Config updates are always fetched.
     */
    public boolean isDownloaded() {
        if (extractToJson) return false;
        if (unzip) return new File(getUnzipDir() + name).exists();
        return new File(getZipPath()).exists();
    }
}
