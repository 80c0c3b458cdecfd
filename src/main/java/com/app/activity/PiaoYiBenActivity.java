/*
 * Hosts two pages in a swipeable ViewPager, a MyBooksFragment at index 0 and a
 * ContinueDriftFragment at index 1, with a text tab and an underline view above each. Tab taps and
 * page swipes both go through resetTabs, which greys both tabs and hides both underlines, and then
 * highlight the tab for the chosen index. A tap also moves the pager, and when the page actually
 * changes, onPageSelected repeats the same highlight. The order of the fragments array is what
 * ties index 0 to the apply tab and index 1 to the daishou tab. The static start method opens the
 * screen from any Context.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.fragment.ContinueDriftFragment;
import com.app.fragment.MyBooksFragment;
import com.jaldatia.R;

public class PiaoYiBenActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Pager contents in tab order; the adapter uses its length as the page count and indexes it
     * directly, so positions here must match the switch cases in onPageSelected and onClick.
     */
    private Fragment[] fragments;
    private TextView applyTab;
    private TextView daishouTab;
    private View applyLine;
    private View daishouLine;
    private MyBooksFragment applyFragment;
    private ContinueDriftFragment daishouFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piao_yi_ben);
        initTopBar();
        initViews();
    }

    /**
     * Sets the fixed title literal, hides the top bar's next button and makes the back area finish
     * the screen.
     */
    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarContent.setText("漂一本");
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
        applyTab = (TextView) findViewById(R.id.app_tabs_tv_apply);
        daishouTab = ((TextView) findViewById(R.id.app_tabs_tv_daishou));
        applyLine = findViewById(R.id.tv_apply_line);
        daishouLine = findViewById(R.id.tv_daishou_line);
        applyFragment = new MyBooksFragment();
        daishouFragment = new ContinueDriftFragment();
        applyTab.setOnClickListener(this);
        daishouTab.setOnClickListener(this);
        // Both fragments are created once here and handed out by getItem, so the adapter never
        // builds new instances per request.
        fragments = new Fragment[]{applyFragment, daishouFragment};
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(supportFragmentManager) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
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
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Puts both tabs into the unselected colour with underlines hidden; each caller then
     * highlights exactly one tab.
     */
    protected void resetTabs() {
        applyTab.setTextColor(getResources().getColor(R.color.comment_false));
        daishouTab.setTextColor(getResources().getColor(R.color.comment_false));
        applyLine.setVisibility(View.GONE);
        daishouLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        resetTabs();
        // Only the two tab views register this listener, so any other id would fall through with
        // both tabs reset.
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

    public static void start(Context context) {
        context.startActivity(new Intent(context, PiaoYiBenActivity.class));
    }
}
