/*
 * A request body that streams one file from disk in 2048-byte chunks. After each chunk is written
 * to the sink, it reports that chunk's size. When the whole file has been written, it calls
 * onFinish.
 */
package com.renbenor.helper.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of one file. It is written in chunks, each chunk's size is reported through
 * onAddChanged, and onFinish follows once the whole file is sent.
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * For example, a 5000-byte file reports 2048, 2048 and then 904.
     */
    private static final int CHUNK_SIZE = 2048;

    public interface UploadCallbacks {
        void onResponse(String response);

        /**
         * Receives the size of the chunk just written, not a running total, so a progress display
         * must add the values up.
         */
        void onAddChanged(long currSize);

        void onError();

        void onFinish();
    }

    private final File file;
    private final MediaType mediaType;
    private final UploadCallbacks callbacks;

    public ProgressRequestBody(File file, MediaType mediaType, UploadCallbacks callbacks) {
        this.file = file;
        this.mediaType = mediaType;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        // The declared length is the file's current size, so the file must not change between
        // building the request and sending it.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[CHUNK_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                callbacks.onAddChanged(read);
            }
        }
        // Called once the file stream is closed, after the last chunk.
        callbacks.onFinish();
    }
}
