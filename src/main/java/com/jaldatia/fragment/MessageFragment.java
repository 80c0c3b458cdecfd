/*
 * Builds a two-tab page over a ViewPager. initView styles the status bar, creates the child
 * fragments and their titles, and hands both lists to TitledFragmentPagerAdapter before linking
 * the tab strip to the pager. loadData is empty, so this fragment requests no data of its own.
 */
package com.jaldatia.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.velsanor.fragment.ContactFragment;
import com.velsanor.fragment.MessageListFragment;
import com.jaldatia.R;
import com.jaldatia.adapter.TitledFragmentPagerAdapter;
import com.jaldatia.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    private ImmersionBar immersionBar;
    public static MessageFragment newInstance(){
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true).init();
        // Fragments and titles are paired by index, so a new page must be added to both lists at
        // the same position.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MessageListFragment.newInstance());
        fragments.add(ContactFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add("消息");
        titles.add("联系人");
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // This call comes after setAdapter so the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

}
