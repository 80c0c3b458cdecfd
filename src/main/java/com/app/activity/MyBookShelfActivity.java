/*
 * Hosts two swipeable pages, a MyBooksFragment and a CollectionFragment, under a two-tab header,
 * plus a button that opens the barcode capture screen with the addoldbook flag set. Clicking a tab
 * moves the ViewPager, and selecting a page restyles the header. Both paths call resetTabs first
 * and then highlight one tab and its underline, so exactly one tab looks active after either.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.fragment.CollectionFragment;
import com.app.fragment.MyBooksFragment;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;

public class MyBookShelfActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Fragment[] fragments;
    private TextView applyTab;
    private View applyLine;
    private TextView daishouTab;
    private View daishouLine;

    private MyBooksFragment applyFragment;
    private CollectionFragment daishouFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_add_oldbook).setOnClickListener(new View.OnClickListener() {    //添加旧书
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result, so nothing the capture screen does
                // comes back here.
                Intent intent = new Intent(MyBookShelfActivity.this, MipcaActivityCapture.class);
                intent.putExtra("addoldbook", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {    //返回键
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
        applyTab = (TextView) findViewById(R.id.app_tabs_tv_apply);
        daishouTab = (TextView) findViewById(R.id.app_tabs_tv_daishou);
        applyLine = findViewById(R.id.tv_apply_line);
        daishouLine = findViewById(R.id.tv_daishou_line);

        applyFragment = new MyBooksFragment();
        applyFragment.setSelectedPosition(1);
        daishouFragment = new CollectionFragment();

        applyTab.setOnClickListener(this);
        daishouTab.setOnClickListener(this);
        // The array order fixes the page indices: 0 is applyFragment and 1 is daishouFragment.
        // Both onClick and onPageSelected rely on this order.
        fragments = new Fragment[]{applyFragment, daishouFragment};
        //每一个页面要显示的Fragment列表
        final FragmentManager fm = getSupportFragmentManager();
        viewPager.setOnPageChangeListener(this);
        // getItem hands back the instances built once in initViews instead of creating new
        // fragments per position.
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }

    /*                                           -------- 滑动页面区 ---------                                                          */
    protected void resetTabs() {
        // Greys both tabs and hides both underlines; callers then highlight the one tab that is
        // active.
        applyTab.setTextColor(getResources().getColor(R.color.comment_false));
        daishouTab.setTextColor(getResources().getColor(R.color.comment_false));
        applyLine.setVisibility(View.GONE);
        daishouLine.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // A tab click styles the header directly. setCurrentItem also fires onPageSelected when
        // the page actually changes, which applies the same styling again.
        resetTabs();
        switch (v.getId()) {
            case R.id.app_tabs_tv_apply:
                applyTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                applyLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.app_tabs_tv_daishou:
                daishouTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                daishouLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
        }
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    @Override
    public void onPageSelected(int position) {
        // Runs when the user swipes, keeping the header in step with the visible page.
        resetTabs();
        switch (position) {
            case 0:
                applyTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                applyLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                daishouTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                daishouLine.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
