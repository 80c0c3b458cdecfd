/*
 * A frame that holds a ViewPager, with a row of dot images over its bottom centre. setPages
 * installs an adapter that builds each page through a fresh holder. setPageIndicator rebuilds one
 * dot per item, and page changes repaint the dots. A self-reposting runnable advances the pages
 * while turning is on.
 */
package com.app.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of items, one page each, built by the holders that the creator makes.
 * Dots under the pages show the current one; startTurning moves to the next page on a timer.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> dots = new ArrayList<>();
    private int[] indicatorIds;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private long turningTime = 5000;

    /**
     * Reposts itself after each turn, so it runs until stopTurning removes it; with one page or
     * none it keeps ticking without moving. With three pages, index 2 wraps to (2+1)%3 = 0.
     */
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Before setPageIndicator the dot list is empty, so this changes nothing.
                showDots(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator creator, List<T> data) {
        // The list is kept by reference, and the adapter reads this field, so its count follows
        // later setPages calls.
        this.data = data;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new holder for each page built; the click listener below captures this page's
                // position.
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View page = holder.createView(getContext());
                holder.updateUI(getContext(), position, ConvenientBanner.this.data.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds the dots when ids were given earlier, since that build used the item count from
        // before this call.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** ids[0] is the dot of the other pages, ids[1] that of the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        // The dot count follows the data at this moment, so a call before setPages is rebuilt by
        // setPages.
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        dots.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in raw pixels.
            dot.setPadding(5, 0, 5, 0);
            indicatorLayout.addView(dot);
            dots.add(dot);
        }
        showDots(viewPager.getCurrentItem());
        return this;
    }

    private void showDots(int current) {
        // indicatorIds is non-null whenever dots exist, because only setPageIndicator fills the
        // list and it stores the ids first.
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public void startTurning(long time) {
        turningTime = time;
        // Removing any pending run first keeps a single timer chain, so repeated starts do not
        // speed up the turning.
        stopTurning();
        postDelayed(turning, time);
    }

    public void startTurning() {
        startTurning(turningTime);
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }
}
