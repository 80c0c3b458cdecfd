/*
 * A banner page holder that works in two steps: createView builds one centre-cropped ImageView and
 * keeps it in a field, and updateUI later loads the page's address into that same view, so
 * createView must run first.
 */
package com.app.tools;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.view.convenientbanner.Holder;
import com.jaldatia.lib.util.ImageLoader2;

/**
 * A banner page showing the picture at an address.
 */
public class BannerHolderView implements Holder<String> {

    /**
     * Set by createView and reused by every updateUI call, so one holder instance serves one page
     * view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        ImageLoader2.displayImage(url, imageView);
    }
}
