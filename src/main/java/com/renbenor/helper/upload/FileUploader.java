/*
 * Sends a list of files to the upload URL as a single multipart form POST. The form also carries
 * the login fields from CommonConst and the isAvatar flag. Each file part reports its progress
 * through the same callbacks. The call runs asynchronously, and it ends in onResponse with the
 * body text or in onError.
 */
package com.renbenor.helper.upload;

import com.renbenor.common.CommonConst;
import com.renbenor.common.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts files to CommonConst.UPLOAD_URL as one multipart request, with the login state. The
 * callbacks run on an OkHttp worker thread.
 */
public class FileUploader {
    /**
     * One shared client for all uploads, so connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public static void uploadFiles(List<File> files, boolean isAvatar, ProgressRequestBody.UploadCallbacks callbacks) {
        // CommonConst's uid and token are read when the upload starts, so the caller must be
        // logged in first.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", CommonConst.uid)
                .addFormDataPart("token", CommonConst.token)
                .addFormDataPart("appId", CommonConst.APP_ID)
                .addFormDataPart("isAvatar", String.valueOf(isAvatar));
        for (File file : files) {
            // Every file is sent under the same part name "file", and each has its own
            // ProgressRequestBody. With three files, onFinish fires three times, once after each
            // file's bytes are written.
            builder.addFormDataPart("file", file.getName(), new ProgressRequestBody(file, FILE_TYPE, callbacks));
        }
        Request request = new Request.Builder().url(CommonConst.UPLOAD_URL).post(builder.build()).build();

        // enqueue returns at once, and the callbacks below run later off the calling thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLogger.e("-----FileUploader.onFailure---" + e.getMessage());
                // Network or I/O failures, including a cancelled call, end here with no response.
                callbacks.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx answer counts; its body is handed on as text.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        // string() reads the whole body into memory before handing it on.
                        callbacks.onResponse(r.body().string());
                    } else {
                        // Non-2xx answers are logged with their status, and their body is dropped.
                        MyLogger.e("-----FileUploader.code=" + r.code());
                        callbacks.onError();
                    }
                }
            }
        });
    }
}
