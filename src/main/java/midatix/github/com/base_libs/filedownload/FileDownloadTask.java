/*
 * Copies the first address handed to execute into the request's save path on a background thread;
 * the listener hears onStart on the main thread before that, then onComplete or onError after it.
 */
package midatix.github.com.base_libs.filedownload;

import android.os.AsyncTask;

import midatix.github.com.base_libs.download.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches one address (http or file) into the request's save path.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private final DownloadRequest request;
    private TaskListener listener;

    public interface TaskListener {
        void onStart();

        void onComplete();

        void onError();
    }

    public FileDownloadTask(DownloadRequest request) {
        this.request = request;
    }

    public FileDownloadTask setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onStart();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File target = new File(request.getSavePath());
        try {
            // Only urls[0] is read, so any further addresses passed to execute are ignored.
            URLConnection connection = new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only HTTP connections have a status to check, so a file: address goes straight to
            // copying; a status other than 200, such as 404, fails before any file or folder is
            // made.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A download that breaks midway is deleted, so a partial file is never left at the
            // save path.
            target.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (listener == null) return;
        if (ok) listener.onComplete();
        else listener.onError();
    }
}
