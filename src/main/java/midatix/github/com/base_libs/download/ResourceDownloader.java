/*
 * Resolves download addresses and downloads resource packages (fonts, patterns, brushes, frames,
 * backgrounds, stickers, themes) into local storage, then reports the outcome to a
 * DownloadListener. The static flags preferOnline and useCloud pick the route: Firebase Storage
 * first, whose failure falls back to FileDownloader against the request URL, or FileDownloader
 * alone. Preloads go through FileDownloadTask instead. Every route ends in ensureDownloaded,
 * reportProgress and handleDownloadComplete, which moves the file, optionally unzips it, and
 * detaches progress. The static get*File/get*Url helpers compute local paths, preferring a bundled
 * copy under pictureDir/rmImage.
 */
package midatix.github.com.base_libs.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.filedownload.FileDownloadTask;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;
import midatix.github.com.base_libs.remoteconfig.ZipExtractor;

import com.debug.log.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import unnamed.JFileUtl;

public class ResourceDownloader extends ResourceLoaderBase
{
    /**
     * Overwritten by every constructor call and by getInstance; runFileDownloaderTask passes it to
     * FileDownloader.setup.
     */
    public static Context appContext;
    /**
     * Context handed to attachProgress and detachProgress for requests that are neither silent nor
     * inline.
     */
    public static Context downloadContext;
    private static ResourceDownloader instance;
    /**
     * Prepended to a path when asking PathResolver for a cloud-specific mapping, e.g.
     * "/font/a.zip" is looked up as cloudPrefix + "/font/a.zip".
     */
    private static String cloudPrefix = "aliyun";


    /**
     * When true, download methods try Firebase first; when both flags are false, the download
     * methods start nothing.
     */
    public static boolean preferOnline = true;
    public static boolean useCloud = true;

    /**
     * Root for bundled resources; each getter checks pictureDir + "/rmImage/..." before falling
     * back to getStorageDir.
     */
    public static String pictureDir = JFileUtl.getPictureString();


    /**
     * Optional override; when left null, getStorageRef returns the root reference of the default
     * FirebaseStorage bucket on each call.
     */
    public static StorageReference firebaseStorage = null;


    public static StorageReference getStorageRef()
    {
        if (firebaseStorage==null)
            return FirebaseStorage.getInstance().getReference();
        else
            return firebaseStorage;
    }

    public DownloadListener progressCallback;
    public UriCallback uriCallback;


    /**
     * Builds a fresh downloader on every call, replacing the shared instance, so callbacks set on
     * an earlier instance are not carried over.
     */
    public static ResourceDownloader getInstance(Context context)
    {
        appContext = context;
        instance = new ResourceDownloader(appContext);
        return instance;
    }

    public ResourceDownloader(Context context)
    {
        appContext=context;
    }

    /**
     * Stores the callback on this object but returns the static instance, creating one from
     * appContext if none exists; after getInstance both are the same object, so chaining works.
     */
    public ResourceDownloader setUriCallback(UriCallback uriCallback)
    {
        this.uriCallback=uriCallback;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        return instance;
    }

    public ResourceDownloader setProgressCallback(DownloadListener progressCallback)
    {
        this.progressCallback=progressCallback;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        return instance;
    }

    /**
     * A mapping from PathResolver wins; only when it is empty is the storage reference asked, and
     * then the callback fires later, asynchronously; a failed lookup goes on to requestCloudUri.
     * Exceptions are printed and swallowed.
     */
    public void requestOnlineUri(String path)
    {
        try
        {
            Logger.log("服务器online "+path);
            // With preferOnline off, Firebase is skipped and the cloud mapping or host decides the
            // URI.
            if (preferOnline == true)
            {
                String uri= PathResolver.getInstance().resolve(path);
                if (TextUtils.isEmpty(uri))
                {
                    getStorageRef().child(path)
                            .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (uriCallback!=null)
                                uriCallback.onGetUri(uri.toString());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // As a file download does, a failed lookup goes on to the cloud host,
                            // whose failure reaches the download listener.
                            requestCloudUri(path);
                        }
                    });
                }else
                    uriCallback.onGetUri(uri);
            }
            else
            {

                requestCloudUri(path);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Delivers a URI synchronously. With useCloud on, the prefixed PathResolver mapping is used,
     * else getCloudHost() + path (e.g. "/font/a.zip" gives host + "/font/a.zip"). With useCloud
     * off, the plain mapping is tried, then the prefixed one, and an empty string is delivered if
     * both are empty. Exceptions are printed and swallowed.
     */
    public void requestCloudUri(String path)
    {
        try
        {
            if (useCloud == true)
            {
                String uri=PathResolver.getInstance().resolve(cloudPrefix+path);
                if (TextUtils.isEmpty(uri))
                {
                    if (uriCallback!=null)
                    uriCallback.onGetUri(getCloudHost()+path);
                }else
                {
                        if (uriCallback!=null)
                        uriCallback.onGetUri(uri);
                }
            }
            else
            {
                String uri= PathResolver.getInstance().resolve(path);
                if (TextUtils.isEmpty(uri))
                {
                    uri=  PathResolver.getInstance().resolve(cloudPrefix+path);
                    if (TextUtils.isEmpty(uri))
                        uri = "";

                }
                if (uriCallback!=null)
                uriCallback.onGetUri(uri);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //字体下载
    public void downloadFont(NewBannerBean info, Context context)
    {
        // "/font/" is the remote folder name and "/.font/" the hidden local folder, matching the
        // pairs the getters use for other kinds; the context goes into the request.
        DownloadRequest request = new DownloadRequest();
        request.setContext(context);
        request.initFromBanner("/font/", "/.font/",info);
        // Firebase failure already falls back to FileDownloader inside runFirebaseDownload, so the
        // else branch is only the route when Firebase is turned off.
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }


    //返回图案的路径
    public static String getPatternFile(String filename)
    {
        // A bundled copy wins; otherwise the path points into the storage dir whether or not the
        // file exists there yet.
        if(new File(pictureDir+"/rmImage/"+"/.pattern/"+filename).exists()){
            return pictureDir+"/rmImage/"+"/.pattern/"+filename;
        }
        return  getStorageDir("/.pattern/").getPath()+File.separator+filename;

    }

    //图案下载
    public void downloadPattern(NewBannerBean info, Context context)
    {
        DownloadRequest request = new DownloadRequest();
        request.setContext(context);
        request.initFromBanner("/pattern/", "/.pattern/",info);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }
    //图案预下载
    public void preloadPattern(NewBannerBean info)
    {
        // A preload carries no context, keeps the zip packed, and uses FileDownloadTask, so it
        // runs only when useCloud is on.
        DownloadRequest request = new DownloadRequest();
        request.initFromBanner("/pattern/", "/.pattern/",info);
        request.setUnzip(false);
        if (useCloud)
            runFileDownloadTask(request);
    }
    //返回图案zip包所在的目录
    public static String getPatternDir(String name,int patternZipVersion,String pathPrefix)
    {
 // Checks for name/version+pathPrefix under the bundled pattern folder, e.g. name "a", version 3,
 // prefix "/x" tests ".../.pattern/a/3/x", but returns the parent pattern directory rather than
 // that path.
 if(new File(pictureDir+"/rmImage/"+"/.pattern/"+name+"/"+(patternZipVersion)+pathPrefix).exists()){
            return pictureDir+"/rmImage/"+"/.pattern/";
        }
        return getStorageDir("/.pattern/").getPath();

    }

    //笔刷下载
    public void downloadBrush(String filename)
    {
        DownloadRequest request = new DownloadRequest();
        request.initFromName("/brush/", "/.brush/", filename);
        request.setPackaged(false);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }

    public void downloadFramer(String name)
    {
        DownloadRequest request = new DownloadRequest();
        // Remote folder "/newFramer_2/" maps to the same local "/.framer/" folder that
        // downloadFrame fills.
        request.initFromName("/newFramer_2/", "/.framer/", name);
        request.setPackaged(false);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }


//返回图片的路径
    public static String getImageFile(String filename)
    {
        if(new File(pictureDir+"/rmImage/"+filename).exists()){
            return pictureDir+"/rmImage/"+filename;
        }
       return  getStorageDir("").getPath()+ File.separator+filename;

    }
    //返回背景的路径
    public static String getBackgroundFile(String filename)
    {
        if(new File(pictureDir+"/rmImage/"+"/.newbackgroud/"+filename).exists()){
            return pictureDir+"/rmImage/"+"/.newbackgroud/"+filename;

        }
        return  getStorageDir("/.newbackgroud/").getPath()+File.separator+filename;

    }

    //背景下载
    public void downloadBackground(NewBannerBean info, Context context, boolean unzip)
    {
        DownloadRequest request = new DownloadRequest();
        request.setContext(context);
        // The caller chooses whether the downloaded zip is extracted or kept packed at its zip
        // path.
        request.initFromBanner("/background_2/", "/.newbackgroud/",info);
        request.setUnzip(unzip);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }
    //背景预下载
    public void preloadBackground(NewBannerBean info)
    {
        DownloadRequest request = new DownloadRequest();
        // Unlike the plain preloads, this uses the preload initialiser, and it keeps the file
        // packed.
        request.initPreloadFromBanner( "/background_2/", "/.newbackgroud/",info);
        request.setUnzip(false);
        if (useCloud)
            runFileDownloadTask(request);
    }
    //贴纸下载
    public void downloadSticker(NewBannerBean info, Context context)
    {
        DownloadRequest request = new DownloadRequest();
        request.setContext(context);
        request.initFromBanner("/stickers/", "/.stickers/",info);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }
    //贴纸预下载
    public void preloadSticker(NewBannerBean info)
    {
        DownloadRequest request = new DownloadRequest();
        request.initPreloadFromBanner("/stickers/", "/.stickers/",info);
        request.setUnzip(false);
        // Unlike the other preloads, this one runs when either flag is on.
        if (preferOnline || useCloud)
            runFileDownloadTask(request);
    }


    //返回贴纸的路径
    public static String getStickerFile(String filename)
    {
        if(new File(pictureDir+"/rmImage/"+"/.stickers/"+filename).exists()){
            return pictureDir+"/rmImage/"+"/.stickers/"+filename;
        }

        return getStorageDir("/.stickers/").getPath()+File.separator+filename;
    }

    //返回预览图的地址：已下载的文件，否则云端的同名文件
    public static String getPatternUrl(String filename)
    {
        // Gives a displayable address: the local file when it exists, otherwise the cloud host
        // plus "/pattern/" + filename.
        return localOrCloud(getPatternFile(filename), "/pattern/" + filename);
    }

    public static String getStickerUrl(String filename)
    {
        return localOrCloud(getStickerFile(filename), "/stickers/" + filename);
    }

    public static String getBackgroundUrl(String filename)
    {
        return localOrCloud(getBackgroundFile(filename), "/background_2/" + filename);
    }

    private static String localOrCloud(String file, String path)
    {
        // Only existence is checked, so a partly written local file is still preferred over the
        // cloud copy.
        return new File(file).exists() ? file : getCloudHost() + path;
    }

    //在线贴纸下载
    public void downloadOnlineSticker(String filename)
    {
        DownloadRequest request = new DownloadRequest();
        request.initFromName("/online_sticker/", "/.online_sticker/", filename);
        request.setUnzip(true);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
        runFileDownloaderTask(request);
    }
    //边框下载
    public void downloadFrame(String filename)
    {
        Logger.log("framer "+filename);
        DownloadRequest request = new DownloadRequest();
        request.initFromName("/theme/frame/", "/.framer/", filename);
        request.setUnzip(true);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }
    //特效下载
    public void downloadTheme(int position)
    {
        DownloadRequest request = new DownloadRequest();
        request.initFromName("/theme/", "/.theme/", String.valueOf(position));
        request.setUnzip(true);
        if (preferOnline)
            runFirebaseDownload(request);
        else if (useCloud)
            runFileDownloaderTask(request);
    }

    /**
     * The name is used as the URL itself; the request is marked so that, when unzipped,
     * handleDownloadComplete extracts into filesDir/json instead of the request's unzip dir.
     */
    public void downloadSilently(String name)
    {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(name);
        request.setExtractToJson(true);
        if (useCloud)
            runFileDownloadTask(request);
    }

    private void runFileDownloadTask(final DownloadRequest request)
    {
        Logger.log("下载图案 "+request.getUrl());
        // An already downloaded request ends here with onDownloaded and starts no task.
        if (ensureDownloaded(progressCallback,request))return;

        new FileDownloadTask(request).setListener(new FileDownloadTask.TaskListener()
        {
            @Override
            public void onStart()
            {
                // Start is reported as 0 of 100 because this task reports no byte counts.
                if (progressCallback!=null)
                progressCallback.onDownloadProgress(0,100);
            }

            @Override
            public void onComplete()
            {
                handleDownloadComplete(progressCallback, request);
            }

            @Override
            public void onError()
            {
                notifyDownloadError(progressCallback);
            }
        })
                .execute(request.getUrl());
    }


    //Firebase云端下载
    private void runFirebaseDownload(final DownloadRequest request)
    {
        // The Task is kept in firebaseTask; getFile writes to the request's save path, from which
        // handleDownloadComplete later moves it.
        if (ensureDownloaded(progressCallback,request))return;

        firebaseTask=getStorageRef().child(request.getRemotePath()).getFile(new File(request.getSavePath()))
                .addOnSuccessListener(new OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot)
                    {
                        handleDownloadComplete(progressCallback,request);
                    }
                })
                .addOnProgressListener(new OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot)
                    {
                        reportProgress(progressCallback, taskSnapshot.getTotalByteCount(), taskSnapshot.getBytesTransferred());
                    }
                }).
                        addOnFailureListener(new OnFailureListener()
                        {
                            @Override
                            public void onFailure(Exception e)
                            {
                                // Any Firebase failure retries the same request through
                                // FileDownloader using its URL; ensureDownloaded runs again there
                                // and reattaches progress.
                                runFileDownloaderTask(request);
                            }
                        });

    }

    //FileDownloader下载
    private void runFileDownloaderTask(final DownloadRequest request)
    {
        if (ensureDownloaded(progressCallback,request))return;

        // setup must run before getImpl; forced re-download makes the library fetch again even if
        // a file already sits at the save path.
        FileDownloader.setup(appContext);
        downloadTask=FileDownloader.getImpl().create(request.getUrl())
                .setPath(request.getSavePath()).setForceReDownload(true)
                .setListener(new com.liulishuo.filedownloader.FileDownloadListener()
                {
                    @Override
                    protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {

                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {
                        reportProgress(progressCallback,totalBytes,soFarBytes);
                    }

                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {

                    }

                    @Override
                    protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task)
                    {
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task)
                    {
                        handleDownloadComplete(progressCallback,request);
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e)
                    {
                        // Progress is removed as a failure, the listener told, and the URL and
                        // message logged; any exception raised along the way is printed and
                        // dropped.
                        try {
                            detachRequestProgress(request, false);
                            progressCallback.onDownloadError();

                            AppConfig.getHelper().log("down error " +task.getUrl() +"\r\n" +e.getMessage());
                        } catch (Exception ep) {
                            ep.printStackTrace();
                        }
                    }

                });
        downloadTask.start();
    }



    //检查是否已下载，如已下则直接处理并跳过下载，返回true
    public  boolean ensureDownloaded(DownloadListener callback,DownloadRequest request) {
        // Returns true after calling onDownloaded directly, so the callback must be non-null here.
        // Otherwise progress is attached: to the request's own target when inline, to
        // downloadContext when not, and not at all when silent.
        if (request.isDownloaded()) {
            callback.onDownloaded();
            return true;
        }
        if (!request.isSilent())
            if (request.isInlineProgress())attachInlineProgress(request.getProgressTarget(), callback);
            else attachProgress(downloadContext, callback);
        return false;
    }

    //处理进度
    public  void reportProgress(DownloadListener callback,float total, float current) {
        // Skipped when the total is unknown or zero. The callback gets int-truncated byte counts;
        // updateProgress receives a percentage only above 20, e.g. 30 of 100 bytes gives 30 and is
        // shown, while 15 of 100 reaches only the callback.
        if (total > 0) {
            callback.onDownloadProgress((int) current, (int) total);
            float progress = current / total * 100;
            if (progress > 20) {
                updateProgress(progress);
            }
        }
    }

    //完成处理
    public void handleDownloadComplete(DownloadListener callback, DownloadRequest request)
    {
        try

        {
            // The finished file always goes from save path to zip path first; when not unzipping
            // it stays there.
            moveFile(request.getSavePath(),request.getZipPath());
            if (request.isUnzip())
            {
                String containPath=null;
                if (request.isExtractToJson())
                {
                    containPath=request.getZipPath();
                    // Extraction for silent JSON packages always targets the app's private files
                    // dir, not the request's unzip dir.
                    ZipExtractor.unzip(containPath, AppConfig.applicationContext.getFilesDir()+"/json");
                }
                else
                {
                    containPath=request.getZipPath();
                    ZipExtractor.unzip(containPath, request.getUnzipDir());
                }
                // The "__MACOSX" name is appended to getUnzipDir() directly, with no separator
                // added here.
                FileUtils.deletePath(request.getUnzipDir()+"__MACOSX");//删除__MACOSX目录
                // The zip is deleted only after a successful extraction, so a failed unzip leaves
                // it in place.
                new File(containPath).delete();//删除zip包
            }
            detachRequestProgress(request, true);
            // Reached only if moving and unzipping succeed; an exception instead removes the
            // progress and reports an error.
            callback.onDownloaded();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            detachRequestProgress(request, false);
            notifyDownloadError(callback);
        }

    }

    /** Removes the request's progress unless it is silent; success goes to the inline bar. */
    private void detachRequestProgress(DownloadRequest request, boolean success) {
        if (!request.isSilent())
        {
            if (request.isInlineProgress())
                detachInlineProgress(success);
            else
                detachProgress(downloadContext);
        }
    }

    //下载错误处理
    public  void notifyDownloadError(DownloadListener callback) {
        // A null callback silently skips the report.
        if (callback!=null)
        callback.onDownloadError();
    }
}
