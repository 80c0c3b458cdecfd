/*
 * Hosts a MessageListFragment and a ContactFragment as two pages of a ViewPager, under a top bar
 * with two tab buttons and an indicator line. onActivityCreated binds views in a fixed order:
 * bindViews fills pages and pageCount and sizes the indicator, setupPager builds an adapter that
 * reads those fields, and setupPageListener keeps the tab colours and indicator in step with
 * swipes. Tab clicks go through onClick to the pager. Its page-selected callback records
 * currentPage. The refresh, pause and resume methods forward to the message list page.
 */
package com.velsanor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.PopRightDialogActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class MessageContainerFragment extends Fragment implements View.OnClickListener{
    ViewPager viewPager;
    androidx.fragment.app.FragmentPagerAdapter pagerAdapter;
    List<Fragment> pages = new ArrayList<>();
    /**
     * Set only in bindViews. It is used as a divisor for the indicator width and margin, so it
     * must be filled before setupTabLine runs and before any scroll callback.
     */
    int pageCount = 0;
    private MessageListFragment contactsFragment;
    private ContactFragment ringFragment;
    private Button contactsTab;
    private Button ringTab;
    private ImageView tabLine;
    /**
     * Index of the last selected page. It starts at 0, is written by onPageSelected and is read by
     * onPageScrolled to decide whether to move the indicator.
     */
    private int currentPage;
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container_contacts, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews creates pages and pageCount, which setupPager's adapter and
        // setupPageListener's margin arithmetic read.
        bindTopBar(getView());
        bindViews(getView());
        setupPager();
        setupPageListener();
    }

    private void setupPager() {
        // The child fragment manager owns the nested pages. getCount reads pageCount on each call,
        // so it reflects whatever bindViews set.
        pagerAdapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupPageListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
                // The margin changes only once the pager rests on the current page with zero
                // offset, so the line jumps rather than slides. Example with a screen width of
                // 1080 and 2 pages: on page 0 it is 0*540+0=0, and on page 1 it is 1*540+0=540.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tabLine.getLayoutParams();
                if(currentPage == 0&&positon ==0&&positionOffset==0){
                    params.leftMargin =currentPage*(screenWidth/pageCount)+(int)((1.0*screenWidth/pageCount)*positionOffset);
                }else if(currentPage == 1&&positon==1&&positionOffset ==0) {
                    params.leftMargin =currentPage*(screenWidth/pageCount)+(int)((1.0*screenWidth/pageCount)*positionOffset);
                }
                tabLine.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs go back to the grey colour, then only the selected one is highlighted.
                resetTabColors();
                switch (position) {
                    case 0:
                        contactsTab.setTextColor(Color.parseColor("#368bda"));
                        break;
                    case 1:
                        ringTab.setTextColor(Color.parseColor("#368bda"));
                        break;
                }
                // Stored after recolouring so the next onPageScrolled can match it against the
                // settled position.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void bindTopBar(View view){
        ImageView topBarBack = (ImageView) view.findViewById(R.id.top_bar_back);
        TextView topBarContent = (TextView) view.findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) view.findViewById(R.id.top_bar_next);
        ImageView topBarNextIv = (ImageView) view.findViewById(R.id.top_bar_next_iv);

        topBarNextIv.setVisibility(View.VISIBLE);
        topBarNextIv.setImageResource(R.drawable.qy_add);
        topBarBack.setVisibility(View.INVISIBLE);
        topBarNext.setVisibility(View.INVISIBLE);
        topBarContent.setText(R.string.msg_center);
        topBarNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar add icon opens PopRightDialogActivity with the tag "mess".
                PopRightDialogActivity.start(getActivity(),"mess");
            }
        });
    }
    private void bindViews(View view){
        viewPager = (ViewPager) view.findViewById(R.id.fragment_container_contacts_pager);
        contactsTab = (Button) view.findViewById(R.id.top_tabs_tv_contacts);
        ringTab = (Button) view.findViewById(R.id.top_tabs_tv_ring);
        // New child instances are created on every call. pages.clear() keeps the list at exactly
        // two entries if onActivityCreated runs again.
        contactsFragment=new MessageListFragment();
        ringFragment=new ContactFragment();


        // 调用两个Fragment
        pages.clear();
        pages.add(contactsFragment);
        pages.add(ringFragment);
        pageCount = pages.size();

        contactsTab.setOnClickListener(this);
        ringTab.setOnClickListener(this);

        // Must follow the pageCount assignment, because the width is divided by it.
        setupTabLine(view);

    }
    /**
     * 设置指示线宽度
     */
    private void setupTabLine(View view) {

        tabLine = (ImageView)view.findViewById(R.id.id_tab_line);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The full display width in pixels is the basis for both the indicator width and its left
        // margin.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // For example, 1080 / 2 = 540 pixels, so the line covers one tab.
        params.width = screenWidth / pageCount;
        tabLine.setLayoutParams(params);
    }
    /**
     * 重置颜色
     */
    protected void resetTabColors() {
        contactsTab.setTextColor(Color.parseColor("#656565"));
        ringTab.setTextColor(Color.parseColor("#656565"));
    }

    @Override
    public void onClick(View v) {
        resetTabColors();
        switch (v.getId()) {
            case R.id.top_tabs_tv_contacts:
                contactsTab.setTextColor(Color.parseColor("#368bda"));
                // false jumps without animation. When the page actually changes, onPageSelected
                // also fires and repeats the same colouring.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.top_tabs_tv_ring:
                ringTab.setTextColor(Color.parseColor("#368bda"));
                viewPager.setCurrentItem(1,false);
                break;


        }
    }

    public void refreshContacts() {
        // These three forwarders need contactsFragment, which exists only after onActivityCreated
        // has run bindViews.
        contactsFragment.refresh();
    }

    public void pauseContacts() {

        contactsFragment.pause();
    }

    public void resumeContacts() {
        contactsFragment.resume();
    }
}
