// Stand-in for NineGridImageView (com.jaeger.ninegridimageview.NineGridImageViewAdapter), which no
// registry serves: loads one picture of the grid and hears taps on it.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }
}
