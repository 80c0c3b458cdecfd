/*
 * Pages through a fixed list of drawable resource IDs, building one full-size, center-cropped
 * ImageView per page. The page view itself is the key returned from instantiateItem. That is why
 * isViewFromObject compares by identity and destroyItem removes the returned object directly.
 */
package com.jaldatia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImageResPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<Integer> images;


    public ImageResPagerAdapter(List<Integer> images) {
        this.images = images;
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(images.get(position));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The view is added to the container before it is returned, because the pager displays
        // only the container's children.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
