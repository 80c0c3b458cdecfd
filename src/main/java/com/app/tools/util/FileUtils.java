/*
 * File helpers: saveFileLocal streams a download to disk with percent callbacks, deleteFile
 * removes a path, and openFile hands a file to a viewing app by a MIME type looked up from its
 * extension.
 */
package com.app.tools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    public interface OnProgressListener {
        /**
         * Percent written so far, 0 to 100.
         */
        void onProgress(int progress);
    }

    /**
     * Copies the stream to the file, reporting the percent of total written; the stream is closed.
     */
    public static void saveFileLocal(InputStream input, String path, int total, OnProgressListener listener) throws IOException {
        File file = new File(path);
        // A bare file name has no parent; otherwise missing folders are created, and if that fails
        // the FileOutputStream below reports it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Declaring the input in the try means it is closed too, even when writing fails.
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // A total of 0 or less means the size is unknown, so no progress is sent instead
                // of dividing by zero. written is a long, so written * 100 cannot overflow: 4096
                // of 8192 bytes gives 50.
                if (listener != null && total > 0) {
                    listener.onProgress((int) (written * 100 / total));
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false for null, for a missing file and for a failed delete.
        return path != null && new File(path).delete();
    }

    /**
     * Opens the file in an app that views its type, known by its extension.
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // lastIndexOf gives -1 when there is no dot, so +1 takes the whole name: "README" looks up
        // "readme".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
