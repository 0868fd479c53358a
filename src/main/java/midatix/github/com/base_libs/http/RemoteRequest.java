/*
 * Sends a GET asynchronously through one shared OkHttp client, made on first use, and hands the
 * outcome to the caller's callback.
 */
package midatix.github.com.base_libs.http;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous GET requests.
 */
public class RemoteRequest {
    private static OkHttpClient client;

    public static void request(String url, Callback callback) {
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
