/*
 * ConvenientBanner calls createView and then updateUI once each for every page it builds, passing
 * that page's item.
 */
package com.app.view.convenientbanner;

import android.content.Context;
import android.view.View;

/** Builds the view of a banner page and shows one item in it. */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
