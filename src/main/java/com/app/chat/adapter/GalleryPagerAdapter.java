/*
 * Gives a ViewPager a fixed list of prebuilt views: a page's view is added to the container when
 * the pager asks for it and removed when the pager lets it go. The page object is the view itself,
 * which isViewFromObject checks by identity.
 */
package com.app.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages through the given views, one each (the pages of the emoji grid). */
public class GalleryPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public GalleryPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
