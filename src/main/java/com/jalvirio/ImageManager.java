/*
 * Queries MediaStore for each external image's file path and album name, newest added first, and
 * groups the images into buckets in that order. One shared instance caches the result. The first
 * get call, or any call with refresh true, rereads; later calls return copies of the cached lists.
 * init must run before any get call, because read queries through the resolver that init stores.
 */
package com.jalvirio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of the device's gallery (MediaStore), newest first, and the albums (buckets)
 * they are in. What it read is kept until a caller asks it to read again.
 */
public class ImageManager {

    private static ImageManager instance;
    private ContentResolver resolver;
    private final List<ImageItem> items = new ArrayList<>();
    /**
     * LinkedHashMap keeps buckets in the order their first, newest, picture was seen, so the album
     * with the latest picture comes first.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();
    private boolean read;

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !read) {
            read();
        }
        // Each call returns a new list, so callers can reorder or trim theirs without touching the
        // cache. The ImageBucket and ImageItem objects inside are still shared.
        return new ArrayList<>(buckets.values());
    }

    public List<ImageItem> getImageItems(boolean refresh) {
        if (refresh || !read) {
            read();
        }
        return new ArrayList<>(items);
    }

    private void read() {
        // Clearing first makes a reread replace the cache instead of adding duplicates.
        items.clear();
        buckets.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // A null cursor leaves both collections empty yet still marks them read, so later calls
        // without refresh do not query again.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imagePath = cursor.getString(0);
                String name = cursor.getString(1);
                // Rows with the same bucket name share one bucket: three rows named Camera give
                // one bucket with count 3 and three items.
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
                items.add(item);
            }
            cursor.close();
        }
        read = true;
    }
}
