/*
 * Supplies one ImageView per book and loads the cover into it, with half the spacing as padding on
 * each side. setData replaces the list, and because every page reports POSITION_NONE, the pager
 * then rebuilds all pages.
 */
package com.app.view.libraryheadview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.vo.NewBookListRandom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Shows the cover of each new book on a page, with the given spacing around it. */
public class BezierPagerAdapter extends PagerAdapter {

    private final Context context;
    private List<NewBookListRandom.BooksEntity> books = new ArrayList<>();
    private int itemSpacing;

    public BezierPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NewBookListRandom.BooksEntity> books) {
        // Kept by reference.
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * No notify follows, so only pages built later use the new spacing.
     */
    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as gone on notifyDataSetChanged, so the pager destroys and rebuilds
        // them all and the new covers show.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Half on each side, so neighbouring covers end up itemSpacing apart: 20 gives 10 per
        // side.
        cover.setPadding(itemSpacing / 2, 0, itemSpacing / 2, 0);
        // Universal Image Loader fetches the cover in the background and sets it when ready.
        ImageLoader.getInstance().displayImage(books.get(position).getThumbnailUrl(), cover);
        container.addView(cover);
        return cover;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
