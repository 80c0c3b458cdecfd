// Stand-in for the banner library com.youth.banner 1.4 (loader.ImageLoader), which no registry
// serves: the caller's way to load one banner picture into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
