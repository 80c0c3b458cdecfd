/*
 * Wraps a screen's Context for picture-file lookups: the photo folder comes from AppPaths, and
 * picked-picture paths come from ImageLoader2. cleanup drops the Context, so getPathFromUri must
 * not be called after it.
 */
package com.app.tools;

import android.content.Context;
import android.net.Uri;

import com.app.AppPaths;
import com.jaldatia.lib.util.ImageLoader2;

/**
 * A screen's access to its picture files: where photos are taken to, and the file behind a picked
 * picture; cleanup lets the screen go.
 */
public class FileHelper {

    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    public String getPictureDir() {
        return AppPaths.photoDir;
    }

    public String getPathFromUri(Uri uri) {
        return ImageLoader2.getPathFromUri(context, uri);
    }

    public void cleanup() {
        // Releases the reference so the helper no longer keeps the screen alive.
        context = null;
    }
}
