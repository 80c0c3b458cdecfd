/*
 * Shows a full-screen swipeable gallery of images given as a list of URL strings, starting at a
 * chosen page, with a current/total counter. The caller passes the URLs under EXTRA_URLS and the
 * start index under EXTRA_CURRENT_PAGE. initView reads both, hands the URLs to PhotoPagerAdapter
 * and keeps the counter in step with page changes. The status bar is set to black with light text
 * on start and released in onDestroy.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

@Route(path = "/activity/PhotoPreviewActivity")
public class PhotoPreviewActivity extends AppBaseActivity {

    public static final String EXTRA_URLS = "URLS";
    public static final String EXTRA_CURRENT_PAGE = "CURRENT_PAGE";
    @Bind(R.id.photo_num_tv)
    TextView mPhotoNumTv;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.back_iv)
    ImageView mBackIv;

    private ImmersionBar immersionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initData() {

    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {

        immersionBar = ImmersionBar.with(this)
                .statusBarColor(android.R.color.black)
                .statusBarDarkFont(false);
        immersionBar.init();

        Intent intent = getIntent();
        final List<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
        final int currentPage = intent.getIntExtra(EXTRA_CURRENT_PAGE, 0);
        mViewPager.setAdapter(new PhotoPagerAdapter(urls));
        mViewPager.setCurrentItem(currentPage);

        // The counter is 1-based: a start page of 2 with five URLs shows 3/5. urls.size() is read
        // here, so the URL list extra must be present.
        mPhotoNumTv.setText((currentPage+1) + "/" + urls.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated on each page selection with the same 1-based formula; for example,
                // position 0 of 5 shows 1/5.
                mPhotoNumTv.setText((position+1) + "/" + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Throttled to one click per second, so a double tap calls finish only once.
        RxView.clicks(mBackIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Creates a PhotoView for each page on demand. The view itself serves as the page key, which
     * is why isViewFromObject compares by identity.
     */
    public static class PhotoPagerAdapter extends PagerAdapter {
        private List<String> urls;

        /**
         * Private, so only this activity creates the adapter; it keeps the list reference it is
         * given.
         */
        private PhotoPagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // Reports no pages when CollectionUtils treats the list as empty.
            return CollectionUtils.isEmpty(urls) ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Each page fills the container's width and wraps its height, with the image fitted
            // and centred. A blank URL leaves an empty view and no load call is made.
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = urls.get(position);
            if (StringUtils2.isNotBlank(url)) {
                ImageLoader2.loadImage(photoView, url);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned for that position.
            container.removeView((PhotoView) object);
        }
    }
}
