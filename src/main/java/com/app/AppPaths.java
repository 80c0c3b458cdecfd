/*
 * Builds fixed paths under the external storage root once, when the class loads. imageDir is
 * another name for IMAGE_DIR, and nothing here creates the folders.
 */
package com.app;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage. BASE_PATH ends with a separator; the
 * folders below it do not.
 */
public class AppPaths {

    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jaldatia/";
    public static final String IMAGE_DIR = BASE_PATH + "image";
    public static final String imageDir = IMAGE_DIR;
    public static final String photoDir = BASE_PATH + "photo";
    public static final String SHARE_IMAGE_DIR = BASE_PATH + "share";
    public static final String DOWNLOAD_DIR = BASE_PATH + "download";
}
