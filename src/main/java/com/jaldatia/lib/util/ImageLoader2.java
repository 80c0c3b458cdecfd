/*
 * Static image helpers over two loaders. Glide serves loadImage when the ImageView or a Context
 * comes first, and also loadImageWithContext, loadResourceImage and load. Every display method,
 * the url-first loadImage and the other load methods go through Universal Image Loader's
 * ImageLoader singleton. So argument order picks the library: loadImage(imageView, url) uses
 * Glide, loadImage(url, imageView) does not. Most methods only forward with a preset options
 * object. The rest compress pictures with Luban through RxJava, downsample and save bitmaps, build
 * camera and gallery intents, and map picked uris back to file paths.
 */
package com.jaldatia.lib.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.app.AppPaths;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageLoader2 {

    /**
     * dontAnimate shows the image without Glide's transition.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImageWithContext(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, int resId) {
        loadResourceImage(imageView, resId);
    }

    public static void loadResourceImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext())
                .load(resId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Luban's get() runs synchronously inside flatMap, and no scheduler is set here, so
     * compression runs on whichever thread subscribes. A failure reaches the Single as an error.
     * ignoreBy(200) is Luban's size threshold below which a file is left as it is. The result
     * lists output paths in the order Luban returns them.
     */
    public static Single<List<String>> compressImages(Context context, List<String> paths) {
        return Observable.just(paths)
                .flatMap(new Function<List<String>, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(List<String> filePaths) throws Exception {
                        return Observable.fromIterable(Luban.with(context)
                                .load(filePaths)
                                .ignoreBy(200)
                                .get())
                                .map(new Function<File, String>() {
                                    @Override
                                    public String apply(File file) throws Exception {
                                        return file.getAbsolutePath();
                                    }
                                });
                    }
                })
                .toList();
    }

    /*
     * The old screens' image calls: pictures and avatars through the app's ImageLoader (set up by
     * QYApplication) with the options below, and the camera, gallery and file helpers around them.
     */

    public static final DisplayImageOptions DEFAULT_OPTIONS = options(android.R.drawable.ic_menu_gallery);
    /**
     * Each alias holds the very same instance as the constant it is assigned from. options is
     * called three times: the default set with the gallery icon, the book set with the agenda icon
     * and the avatar set with the my-places icon; bookHeadOptions points at the avatar set, not
     * the book set.
     */
    public static final DisplayImageOptions defaultOptions = DEFAULT_OPTIONS;
    public static final DisplayImageOptions options = DEFAULT_OPTIONS;
    public static final DisplayImageOptions imageOptions = DEFAULT_OPTIONS;
    public static final DisplayImageOptions displayOptions = DEFAULT_OPTIONS;
    public static final DisplayImageOptions DEFAULT_IMAGE = DEFAULT_OPTIONS;
    public static final DisplayImageOptions PLACEHOLDER = DEFAULT_OPTIONS;
    public static final DisplayImageOptions placeholder = DEFAULT_OPTIONS;
    public static final DisplayImageOptions BOOK_OPTIONS = options(android.R.drawable.ic_menu_agenda);
    public static final DisplayImageOptions bookOptions = BOOK_OPTIONS;
    public static final DisplayImageOptions BOOK_COVER_OPTIONS = BOOK_OPTIONS;
    public static final DisplayImageOptions bookCoverOptions = BOOK_OPTIONS;
    public static final DisplayImageOptions COVER_OPTIONS = BOOK_OPTIONS;
    public static final DisplayImageOptions coverOptions = BOOK_OPTIONS;
    public static final DisplayImageOptions AVATAR_OPTIONS = options(android.R.drawable.ic_menu_myplaces);
    public static final DisplayImageOptions bookHeadOptions = AVATAR_OPTIONS;

    /**
     * One placeholder covers loading, an empty uri and a failed load; results are cached both in
     * memory and on disk.
     */
    private static DisplayImageOptions options(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Every display path ends here on the ImageLoader singleton, which throws if it has not been
     * initialised before the first call.
     */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void displayImage(ImageView imageView, String url) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void display(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void display(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void display(ImageView imageView, String url) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void displayWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void displayNetImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void displayPicture(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    /**
     * A picture of this device; with no options the default ones.
     */
    public static void displayLocalImage(String path, DisplayImageOptions options, ImageView imageView) {
        String uri = path.startsWith("/") ? "file://" + path : path;
        displayImage(uri, imageView, options == null ? DEFAULT_OPTIONS : options);
    }

    /**
     * A picture of this device by its thumbnail, or by the picture itself when it has none.
     */
    public static void displayImage(String thumbnailPath, String path, ImageView imageView) {
        // Only a null thumbnailPath selects path; the chosen one goes through displayLocalImage
        // with the default options.
        displayLocalImage(thumbnailPath != null ? thumbnailPath : path, null, imageView);
    }

    public static void display(String thumbnailPath, String path, ImageView imageView) {
        displayImage(thumbnailPath, path, imageView);
    }

    public static void loadLocalImage(String path, DisplayImageOptions options, ImageView imageView) {
        displayLocalImage(path, options, imageView);
    }

    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImageWithContext(context, imageView, imageUrl);
    }

    public static void loadUrlImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void loadPicture(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void loadGridImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void loadCommentImage(String url, ImageView imageView) {
        displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void displayCover(String url, ImageView imageView) {
        displayImage(url, imageView, BOOK_OPTIONS);
    }

    public static void displayAvatar(String url, ImageView imageView) {
        displayImage(url, imageView, AVATAR_OPTIONS);
    }

    public static void displayHead(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void displayHeadImage(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadHeadImage(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    /**
     * An avatar drawn round.
     */
    public static void displayRound(String url, ImageView imageView) {
        // A new options object is cloned from AVATAR_OPTIONS on every call, keeping its
        // placeholder and caching; the very large corner radius spreads the rounding over the
        // whole image.
        DisplayImageOptions round = new DisplayImageOptions.Builder().cloneFrom(AVATAR_OPTIONS)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE / 2)).build();
        displayImage(url, imageView, round);
    }

    public static void load(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl);
    }

    public static void load(Context context, ImageView imageView, String imageUrl) {
        loadImageWithContext(context, imageView, imageUrl);
    }

    /**
     * Fetches the picture and waits for it; null when it cannot be had.
     */
    public static Bitmap loadBitmap(String url) {
        // Blocks the calling thread until the loader has the bitmap, and passes none of the
        // options above.
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Writes the bitmap as a JPEG file named name in dir; returns its path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The mkdirs result is ignored: if the folder cannot be made, opening the stream throws
        // and null comes back. An existing file with the same name is overwritten, at JPEG quality
        // 90.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales the picture at path to fit width x height and writes it under AppPaths.imageDir;
     * returns the new file's path, or the path itself when it cannot be read.
     */
    public static String compressImage(String path, int width, int height) {
        // The first decode reads only the picture's size, without its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // sample doubles while one more halving still leaves both sides at or above the target.
        // For 4000x3000 fitted to 800x600 it becomes 2, then 4 (1000x750), then stops, since 500
        // is below 800.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return path;
        }
        // The timestamp prefix gives each compression of the same file its own name; a failed save
        // falls back to the original path.
        String saved = saveBitmap(bitmap, AppPaths.imageDir, System.currentTimeMillis() + "_" + new File(path).getName());
        return saved == null ? path : saved;
    }

    /**
     * Asks the camera to take a picture into the file at path.
     */
    public static Intent getCameraIntent(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file uri instead of
        // returning a small preview.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        return intent;
    }

    public static Intent getTakePhotoIntent(String path) {
        return getCameraIntent(path);
    }

    public static Intent takePhotoIntent(String path) {
        return getCameraIntent(path);
    }

    public static Intent buildPhotoIntent(String path) {
        return getCameraIntent(path);
    }

    /**
     * Asks the gallery for one picture.
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The pick is limited to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static Intent getPickImageIntent() {
        return getGalleryIntent();
    }

    /**
     * The file path behind a picked picture's uri: a file uri's own path, or the media store's
     * DATA column for a content uri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources skips a null cursor, so a null query result falls through to
        // uri.getPath(), as does a result with no rows.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A null DATA value is returned as null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return uri.getPath();
    }
}
