/*
 * Downloads a URL with OkHttp in the background and writes the body into a "down" folder under the
 * app cache. The result is reported through DownloadCallback as the saved File or an Exception.
 * downloadFile queues the request, and the response handler rejects non-2xx codes and missing
 * bodies. It then hands the body to saveFileToCache, which names the file through
 * getFileNameFromUrl. Both callbacks run on OkHttp's worker thread rather than the main thread, so
 * callers must post any UI work back themselves.
 */
package com.renbenor.helper;

import android.content.Context;

import com.renbenor.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadHelper {

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }

    private OkHttpClient client;


    public DownloadHelper() {
        client = new OkHttpClient();
    }

    public void downloadFile(Context context, String fileUrl, DownloadCallback callback) {
        Request request = new Request.Builder().url(fileUrl).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callback.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful holds only for codes 200 to 299. The response is closed before
                // failure is reported so its connection is released.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onDownloadFailed(new IOException("Unexpected code " + response));
                    return;
                }

                ResponseBody body = response.body();
                if (body != null) {
                    saveFileToCache(context, fileUrl, body, callback);
                } else {
                    callback.onDownloadFailed(new IOException("Response body is null"));
                }
            }
        });
    }

    private void saveFileToCache(Context context, String fileUrl, ResponseBody body, DownloadCallback callback) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The mkdirs result is not checked. If the folder can't be created, the
            // FileOutputStream constructor throws and the catch below reports the IOException.
            File cacheDir = new File(context.getCacheDir(), "down");
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            String fileName = getFileNameFromUrl(fileUrl);
            File file = new File(cacheDir, fileName);
            inputStream = body.byteStream();
            // FileOutputStream truncates an existing file, so two URLs that yield the same name
            // overwrite each other's download.
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Success is reported after the flush but before the finally block closes both
            // streams.
            callback.onDownloadSuccess(file);
        } catch (IOException e) {
            callback.onDownloadFailed(e);
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getFileNameFromUrl(String url) {
        String fileName = null;
        // The greedy prefix makes group 1 the text after a slash that still contains a dot. For
        // example, .../files/report.pdf gives report.pdf. When nothing matches, the name is the
        // MD5Utils.md5 digest of the whole URL.
        Pattern pattern = Pattern.compile(".*/(.*\\.(.*))");
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            fileName = matcher.group(1);
        } else {
            fileName = MD5Utils.md5(url);
        }
        return fileName;
    }
}
