package com.calnelix.funnyvideo.buzzhunt.customview;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body of an uploaded video: streams the file in chunks and reports how much of it has
 * been sent, 0 to 100, to the listener on the main thread (the listener updates views).
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * Bytes per read, e.g. a 10 MB file takes 1280 reads.
     */
    private static final int CHUNK_SIZE = 8192;

    private final File file;
    private final ProgressListener listener;
    /**
     * Bound to the main looper, so the listener runs on the main thread whatever thread writes the
     * body.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void onUploadProgress(int percent);
    }

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("video/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Percent = uploaded * 100 / total, in long arithmetic, e.g. 40960 of 81920 bytes gives
        // 50.
        long total = contentLength();
        long uploaded = 0;
        int lastPercent = 0;
        Source source = Okio.source(file);
        try {
            // Sent first, so the listener starts from zero even for a tiny file.
            reportProgress(0);
            long read;
            while ((read = source.read(sink.buffer(), CHUNK_SIZE)) != -1) {
                // Flushed per chunk, so the progress follows bytes handed on, not bytes left in
                // the buffer.
                sink.flush();
                uploaded += read;
                int percent = (int) (uploaded * 100 / total);
                // Posts only when the percentage changes, not once per chunk.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    reportProgress(percent);
                }
            }
        } finally {
            // Closed even when reading or writing throws.
            source.close();
        }
    }

    private void reportProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(percent);
            }
        });
    }
}
