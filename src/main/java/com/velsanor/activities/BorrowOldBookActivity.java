/*
 * Shows two pages of book records, current and history, in a ViewPager backed by two pre-built
 * fragments. A page can change through a tab tap or a swipe. Both paths first call resetTabColors
 * and then highlight the chosen tab, its count text and its underline, so the header matches the
 * page. The two count TextViews are public static fields, reachable without a reference to this
 * activity. An onFinish callback from OnBookActionListener closes the screen whatever count it
 * carries.
 */
package com.velsanor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.tools.OnBookActionListener;
import com.velsanor.fragment.HistoryOldBookFragment;
import com.velsanor.fragment.NowRecordOldBookFragment;
import com.jaldatia.R;

public class BorrowOldBookActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnBookActionListener {
    /**
     * Array order sets the page indices: 0 is the current-records fragment and 1 the history one,
     * and onClick and onPageSelected hard-code those numbers.
     */
    private Fragment[] fragments;
    private ViewPager viewPager;
    private TextView contactsTab, ringTab;
    private View onLoanLine, historyLine;
    private NowRecordOldBookFragment onLoanFragment;
    private HistoryOldBookFragment historyFragment;
    /**
     * Assigned in initViews, so they point at this instance's views only after onCreate has run.
     */
    public static TextView nowCountText, hisCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_old_book);
        initTopBar();
        initViews();
    }

    private void initTopBar() {
        TextView titleTv = (TextView) findViewById(R.id.top_bar_content);
        Button positiveBtn = (Button) findViewById(R.id.top_bar_next);
        titleTv.setText("漂书记录");
        positiveBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
        contactsTab = (TextView) findViewById(R.id.app_tabs_tv_contacts);
        ringTab = (TextView) findViewById(R.id.app_tabs_tv_ring);
        onLoanLine = findViewById(R.id.tv_zaiji_line);
        historyLine = findViewById(R.id.tv_lishi_line);
        nowCountText = (TextView) findViewById(R.id.tv_now_count);
        hisCountText = (TextView) findViewById(R.id.tv_his_count);

        onLoanFragment = new NowRecordOldBookFragment();
        historyFragment = new HistoryOldBookFragment();

        contactsTab.setOnClickListener(this);
        ringTab.setOnClickListener(this);

        // Must be filled before the adapter is set, because getCount and getItem read this array.
        fragments = new Fragment[]{onLoanFragment, historyFragment};

        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setOnPageChangeListener(this);
        // FragmentPagerAdapter only asks getItem for a position it has no fragment for yet, and
        // this getItem returns the instances created above instead of new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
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

    /**
     * Puts both tabs and both counts in the inactive colour and hides both underlines; callers
     * then highlight exactly one tab.
     */
    protected void resetTabColors() {
        contactsTab.setTextColor(getResources().getColor(R.color.comment_false));
        ringTab.setTextColor(getResources().getColor(R.color.comment_false));
        nowCountText.setTextColor(getResources().getColor(R.color.comment_false));
        hisCountText.setTextColor(getResources().getColor(R.color.comment_false));
        onLoanLine.setVisibility(View.GONE);
        historyLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Resetting first leaves only the tapped tab highlighted.
        resetTabColors();
        switch (v.getId()) {
            case R.id.app_tabs_tv_contacts:
                contactsTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                nowCountText.setTextColor(getResources().getColor(R.color.app_top_bar));
                onLoanLine.setVisibility(View.VISIBLE);
                // When the page actually changes, this also fires onPageSelected, which applies
                // the same highlight again, so the two code paths must stay identical.
                viewPager.setCurrentItem(0);
                break;
            case R.id.app_tabs_tv_ring:
                ringTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hisCountText.setTextColor(getResources().getColor(R.color.app_top_bar));
                historyLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes never go through onClick, so highlighting is repeated here by position; a
        // position other than 0 or 1 would leave every tab reset.
        resetTabColors();
        switch (position) {
            case 0:
                contactsTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                nowCountText.setTextColor(getResources().getColor(R.color.app_top_bar));
                onLoanLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                ringTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hisCountText.setTextColor(getResources().getColor(R.color.app_top_bar));
                historyLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFinish(int count) {
        finish();
    }
}
