/*
 * Full-screen pager over a list of image URLs passed in an intent, one ImageDetailFragment per
 * URL, with a text indicator showing the current position out of the total. The static start
 * helpers pack the list and an optional start index. onCreate reads them, attaches the adapter and
 * moves to the start page only after the page listener is in place. The current page is saved
 * across recreation and restored in preference to the intent's index.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.view.HackyViewPager;
import com.velsanor.fragment.ImageDetailFragment;
import com.jaldatia.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    public static final String IMAGE_URLS = "image_urls";
    public static final String IMAGE_INDEX = "image_index";

    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager pager;
    private TextView indicator;
    private int currentIndex;

    /**
     * Opens on the first image, because the index extra is absent and onCreate falls back to 0.
     */
    public static void start(Context context, ArrayList<String> items) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(IMAGE_URLS, items);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<String> items, int index) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(IMAGE_URLS, items);
        intent.putExtra(IMAGE_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, otherwise Android throws;
        // calling it ahead of setContentView keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        currentIndex = getIntent().getIntExtra(IMAGE_INDEX, 0);
        // May be null when started without the extra; getCount then reports zero pages.
        ArrayList<String> images = getIntent().getStringArrayListExtra(
                IMAGE_URLS);

        pager = (HackyViewPager) findViewById(R.id.image_detail_pager_pager);

        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), images);
        pager.setAdapter(pagerAdapter);

        indicator = (TextView) findViewById(R.id.image_detail_pager_indicator);

        // Initially formatted with position 1 and the total through R.string.viewpager_indicator;
        // later pages use the same one-based format.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager
                .getAdapter().getCount());
        indicator.setText(text);

        // 更新下标
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with five URLs, selecting position 2 formats the indicator with 3 and
                // 5.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, pager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // After recreation, the saved page takes priority over the index from the intent.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(STATE_POSITION);
        }

        // Because the listener is already set, a non-zero start index triggers onPageSelected and
        // replaces the indicator text first set for position 1.
        pager.setCurrentItem(currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * The state-saving adapter keeps fragments only for pages near the current one and rebuilds
     * the others through getItem, which keeps memory bounded for long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm,
                                 ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for that URL on each call; position always lies within
            // getCount.
            String url = imageUrls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

}
