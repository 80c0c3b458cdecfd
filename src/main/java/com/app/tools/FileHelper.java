package com.app.tools;

import android.content.Context;
import android.net.Uri;

import com.jaldatia.lib.util.ImageLoader2;

import java.io.File;

/**
 * A screen's own picture files: photos taken for it go into its picture folder, which cleanup
 * empties when the screen is done.
 */
public class FileHelper {

    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    public String getPathFromUri(Uri uri) {
        return ImageLoader2.getPathFromUri(context, uri);
    }

    public String getPictureDir() {
        return new File(context.getCacheDir(), "pictures").getAbsolutePath();
    }

    public void cleanup() {
        File[] files = new File(getPictureDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
