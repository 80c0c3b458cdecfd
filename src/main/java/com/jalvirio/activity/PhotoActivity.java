/*
 * Previews the currently selected images one per page in a ViewPager and lets the user delete
 * them. Pages are built from SelectPicAdapter's static selectedPaths in list order, so a page
 * index is also an index into that list, and deletion removes the same index from both. The page
 * listener keeps currentIndex and the "(current/total)" title in step with the pager. Closing with
 * the back key or the back button returns RESULT_OK, and the caller sees the deletions in the
 * shared list.
 */
package com.jalvirio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jalvirio.adapter.SelectPicAdapter;
import com.jaldatia.R;
import com.jaldatia.lib.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 显示图片
 * 
 */
public class PhotoActivity extends BaseActivity {

    public static final String MODIFY_IMG_FLAG = "modify_img_flag";
    /** 页面切换布局 */
    private ViewPager viewPager;
    /** viewpager分页适配器 */
    private PhotoPagerAdapter pagerAdapter;
    /** 分页视图集合 */
    private ArrayList<View> pageViews = null;
    /** 当前索引 */
    private int currentIndex;
    /** 开始索引 */
    private int startIndex;
    /** 顶部标题 */
    private TextView titleView;
    /** 删除按钮 */
    private Button deleteButton;
    /** 背景layout */
    RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // Defaults to 0 when the extra is absent; the key has to match the one written in start().
        startIndex = getIntent().getIntExtra("selectIndex", 0);

        initTitleBar();
        initViewPager();
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        nextButton.setVisibility(View.GONE);
        // The index is shown one-based; for example, startIndex 2 with 5 paths gives "(3/5)".
        titleView.setText("(" + (startIndex + 1) + "/"
                + SelectPicAdapter.selectedPaths.size() + ")");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * 初始化图片列表
     */
    private void initViewPager() {
        rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        rootLayout.setBackgroundColor(0x70000000);
        viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
        // The delete handler reads currentIndex, so this listener must be in place before any page
        // change happens.
        viewPager.setOnPageChangeListener(pageChangeListener);

        deleteButton = (Button) findViewById(R.id.photo_bt_del);

        // When selectedPaths is empty, addPage never runs and pageViews stays null, and the
        // adapter then reports 0 pages.
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            addPage(SelectPicAdapter.selectedPaths.get(i));
        }

        pagerAdapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startIndex);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard covers both a null list and an empty one.
                if (CollectionUtils.isNotEmpty(pageViews)) {
                    // With one image left, the handler clears the list and calls finish without
                    // setResult, so the caller receives RESULT_CANCELED.
                    if (pageViews.size() == 1) {
                        SelectPicAdapter.selectedPaths.clear();
                        finish();
                    } else {
                        //删除图片
                        SelectPicAdapter.selectedPaths.remove(currentIndex);
                        //删除分页布局
                        viewPager.removeAllViews();
                        //删除集合中的项
                        pageViews.remove(currentIndex);

                        //重新计算当前的索引
                        if (currentIndex >= SelectPicAdapter.selectedPaths.size()) {
                            // Keeps the index in range after removing the last page; for example,
                            // deleting index 3 of 4 leaves 3 paths, so currentIndex becomes 2.
                            currentIndex = SelectPicAdapter.selectedPaths.size() - 1;
                        }

                        titleView.setText("(" + (currentIndex + 1) + "/"
                                + SelectPicAdapter.selectedPaths.size() + ")");
                        // setViews recomputes the cached page count; without it, getCount would
                        // still report the old size.
                        pagerAdapter.setViews(pageViews);
                        // Because getItemPosition returns POSITION_NONE, this call makes the pager
                        // drop and re-instantiate every page.
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 增加一项视图
     * @param path 图片路径
     */
    private void addPage(String path) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // Passes null where SelectPicAdapter passes a thumbnail path, so only the full image path
        // is supplied.
        ImageLoader2.displayImage(null, path, imageView);
        pageViews.add(imageView);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * 按照指定结果关闭Activity */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /** 页面切换事件监听接口 */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            titleView.setText("(" + (currentIndex + 1) + "/"
                    + SelectPicAdapter.selectedPaths.size() + ")");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /** 分页适配器 */
    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        /**
         * A cached size that only the constructor and setViews update, so any change to the list
         * must go through setViews.
         */
        private int count;

        public PhotoPagerAdapter(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        public void setViews(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * The modulo leaves positions below count unchanged and maps to the same View that
         * instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position % count));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView is swallowed, and the View is still returned as the
            // page's key.
            try {
                ((ViewPager) container).addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that every existing page is stale, which forces a full rebuild on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its own View, as returned by instantiateItem.
            return view == obj;
        }
    }

    /****
     * 开启并携带选取图片的角标
     * @param activity Activity
     * @param selectIndex 索引
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int selectIndex,int requestCode) {
        // The index is read back under the same "selectIndex" key in onCreate.
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("selectIndex", selectIndex);
        activity.startActivityForResult(intent,requestCode);
    }
}
