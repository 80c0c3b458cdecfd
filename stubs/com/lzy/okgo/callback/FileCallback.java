/*
 * Stand-in for OkGo's com.lzy.okgo.callback.FileCallback (OkGo is not served by any registry):
 * saves a downloaded body as a file in external storage's Download folder, reporting progress and
 * the outcome on the main thread.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * No constructor here takes a folder or a file name, unlike OkGo's FileCallback(destFileDir,
 * destFileName). The file always goes to the public Download folder, named after the last part of
 * the url's path.
 */
public abstract class FileCallback {

    private final Handler main = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Response<File> response);

    public void downloadProgress(Progress progress) {
    }

    public void onError(Response<File> response) {
    }

    /**
     * Saves the body of a successful reply to url into the Download folder under the last part of
     * url's path, then reports it; any failure is reported to onError.
     */
    public void handle(okhttp3.Response reply, String url) {
        final int code = reply.code();
        try (ResponseBody body = reply.body()) {
            if (!reply.isSuccessful() || body == null) {
                fail(code, reply.message());
                return;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
            final File file = new File(dir, name.isEmpty() ? "download" : name);
            final Progress progress = new Progress();
            progress.totalSize = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    final Progress now = new Progress();
                    now.currentSize = progress.currentSize;
                    now.totalSize = progress.totalSize;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(now);
                        }
                    });
                }
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(new Response<>(code, "OK", file));
                }
            });
        } catch (IOException e) {
            fail(code, e.getMessage());
        }
    }

    public void fail(final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                onError(new Response<File>(code, message, null));
            }
        });
    }
}
