/*
 * Shows four pending drift-book queues as tabs over a ViewPager, one prebuilt fragment per tab in
 * the order apply, wait receive, pending send and pending return. Tapping a tab and swiping a page
 * both go through resetTabs and then highlight one tab, which keeps the text colour and underline
 * in step with the page. A signed POST fetches the four pending counts shown beside the tab
 * titles. It runs on create and again whenever a fragment reports an action through onBookAction,
 * which can also close the screen or switch the page.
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
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.DataUtil;
import com.database.bean.MyDrifintgNums;
import com.velsanor.fragment.ApplyFragment;
import com.velsanor.fragment.PendingReturnFragment;
import com.velsanor.fragment.PendingSendFragment;
import com.velsanor.fragment.WaitRecvFragment;
import com.jaldatia.R;

import java.util.HashMap;

/**
 * 待处理漂书：申请、待收、待发、待还
 */
public class MyDriftingBookActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, OnBookActionListener {

    private ViewPager mViewPager;
    private TextView tvApply, tvDaiShou, tvDaiFa, tvDaiHuan;
    private View vw_apply, vw_daishou, vw_daifa, vw_tuihuan;
    /**
     * Page order is fixed by this array: index 0 is apply, 1 wait receive, 2 pending send and 3
     * pending return; onClick, onPageSelected and onBookAction all rely on this order.
     */
    private Fragment[] mFragments;
    private ApplyFragment applyFragment;
    private WaitRecvFragment waitRecvFragment;
    private PendingSendFragment pendingSendFragment;
    private PendingReturnFragment pendingReturnFragment;
    /**
     * Count labels beside the tab titles, filled in by loadWaitCounts.
     */
    private TextView applyNumView, receiveNumView, sendNumView, giveBackNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_drifting_book_old);
        initTopBar();
        // Views are looked up before the count request starts, so the callback can write to the
        // count labels.
        initViews();

        //加载各项漂书数目
        loadWaitCounts();
    }

    private void initTopBar() {
        TextView tvC = (TextView) findViewById(R.id.top_bar_content);
        Button tvNext = (Button) findViewById(R.id.top_bar_next);
        tvC.setText("待处理漂书");
        tvNext.setVisibility(View.GONE);
        // The whole top_back_bg area, not only an icon, finishes the screen when tapped.
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDriftingBookActivity.this.finish();
            }
        });
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.fragment_app_pager);

        tvApply = (TextView) findViewById(R.id.app_tabs_tv_apply);
        tvDaiShou = (TextView) findViewById(R.id.app_tabs_tv_daishou);
        tvDaiFa = (TextView) findViewById(R.id.app_tabs_tv_daifa);
        tvDaiHuan = (TextView) findViewById(R.id.app_tabs_tv_daihuan);
        vw_apply = findViewById(R.id.tv_apply_line);
        vw_daishou = findViewById(R.id.tv_daishou_line);
        vw_daifa = findViewById(R.id.tv_daifa_line);
        vw_tuihuan = findViewById(R.id.tv_daihuan_line);

        // 实例化fragment
        applyFragment = new ApplyFragment();
        waitRecvFragment = new WaitRecvFragment();
        pendingSendFragment = new PendingSendFragment();
        pendingReturnFragment = new PendingReturnFragment();

        // 设置tabs的监听
        tvApply.setOnClickListener(this);
        tvDaiShou.setOnClickListener(this);
        tvDaiFa.setOnClickListener(this);
        tvDaiHuan.setOnClickListener(this);

        mFragments = new Fragment[]{applyFragment, waitRecvFragment,
                pendingSendFragment, pendingReturnFragment};

        FragmentManager mg = getSupportFragmentManager();
        // Registered as the page listener, so swipes update the tab highlight through
        // onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        // The adapter returns the fragments built above rather than creating them per position;
        // getCount is the array length, four.
        mViewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(mg) {

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        });

        applyNumView = (TextView) findViewById(R.id.tv_shenqing_num);
        receiveNumView = (TextView) findViewById(R.id.tv_daishou_num);
        sendNumView = (TextView) findViewById(R.id.tv_daifa_num);
        giveBackNumView = (TextView) findViewById(R.id.tv_daihuan_num);
    }

    protected void resetTabs() {
        // Greys all four titles and hides all four underlines; callers then highlight only the
        // selected tab.
        tvApply.setTextColor(getResources().getColor(R.color.comment_false));
        tvDaiShou.setTextColor(getResources().getColor(R.color.comment_false));
        tvDaiFa.setTextColor(getResources().getColor(R.color.comment_false));
        tvDaiHuan.setTextColor(getResources().getColor(R.color.comment_false));

        vw_apply.setVisibility(View.GONE);
        vw_daishou.setVisibility(View.GONE);
        vw_daifa.setVisibility(View.GONE);
        vw_tuihuan.setVisibility(View.GONE);
    }

    //查询各项等待处理漂书数目
    private void loadWaitCounts() {
        // Sends an empty parameter map; the four counts come back inside a data object.
        HttpHelper.postSigned(this, "http://books.example/userCenter/API/v3/bookDrift/queryWaitHandleCount.do?", new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    MyDrifintgNums nums = gson.fromJson(json, MyDrifintgNums.class);
                    if (nums.getErrcode() == 0) {
                        MyDrifintgNums.DataBean dataBean = nums.getData();
                        // The four counts map to the apply, wait receive, pending send and pending
                        // return tabs.
                        int reqNum = dataBean.getReqNum();
                        int waitRecvNum = dataBean.getWaitRecvNum();
                        int waitSendNum = dataBean.getWaitSendNum();
                        int giveBackNum = dataBean.getGiveBackNum();

                        //申请：reqNum、待收：waitRecvNum、待发：waitSendNum、待还：giveBackNum
                        if (reqNum == 0) {
                            applyNumView.setVisibility(View.GONE);
                        } else {
                            applyNumView.setVisibility(View.VISIBLE);
                            applyNumView.setText("(" + reqNum + ")");
                        }
                        if (waitRecvNum == 0) {
                            receiveNumView.setVisibility(View.GONE);
                        } else {
                            receiveNumView.setVisibility(View.VISIBLE);
                            receiveNumView.setText("(" + waitRecvNum + ")");
                        }
                        if (waitSendNum == 0) {
                            sendNumView.setVisibility(View.GONE);
                        } else {
                            sendNumView.setVisibility(View.VISIBLE);
                            sendNumView.setText("(" + waitSendNum + ")");
                        }
                        if (giveBackNum == 0) {
                            giveBackNumView.setVisibility(View.GONE);
                        } else {
                            giveBackNumView.setVisibility(View.VISIBLE);
                            giveBackNumView.setText("(" + giveBackNum + ")");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resetting first leaves only the clicked tab highlighted afterwards.
        resetTabs();// 先将所有的文字置灰
        switch (v.getId()) {
            case R.id.app_tabs_tv_apply:// 点击申请
                tvApply.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                vw_apply.setVisibility(View.VISIBLE);
                // When the page changes, onPageSelected also fires and applies the same highlight.
                mViewPager.setCurrentItem(0);
                break;
            // Tab ids are not checked in page order: pending send is page 2 and wait receive is
            // page 1.
            case R.id.app_tabs_tv_daifa:// 点击待发
                tvDaiFa.setTextColor(getResources().getColor(R.color.app_top_bar));
                vw_daifa.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.app_tabs_tv_daihuan:// 点击待还
                tvDaiHuan.setTextColor(getResources()
                        .getColor(R.color.app_top_bar));
                vw_tuihuan.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(3);
                break;
            case R.id.app_tabs_tv_daishou:// 点击待收
                tvDaiShou.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                vw_daishou.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    // viewPager滑动监听器
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 在选择后改变颜色

        resetTabs();// 首先重置所有标签
        // Position matches the mFragments order, so swiping highlights the matching tab.
        switch (position) {
            case 0:// 第一个tab项
                tvApply.setTextColor(getResources()
                        .getColor(R.color.app_top_bar));
                vw_apply.setVisibility(View.VISIBLE);
                break;
            case 1:// 第二个tab项
                tvDaiShou.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                vw_daishou.setVisibility(View.VISIBLE);

                break;
            case 2:// 第三个tab项
                tvDaiFa.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                vw_daifa.setVisibility(View.VISIBLE);

                break;
            case 3:// 第四个tab项
                tvDaiHuan.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                vw_tuihuan.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    @Override
    public void onBookAction(int postion) {
        // -1 and -2 are control codes from the fragments; any other value is taken as a page
        // index.
        if (postion == -1) {//关闭页面
            // Opens DriftingPoolActivity and closes this screen.
            DriftingPoolActivity.start(this);
            finish();
        } else if (postion == -2) {//刷新漂书数目
            loadWaitCounts();
        } else {
            // Counts are refreshed before switching; for example, a postion of 2 reloads the
            // counts and shows the pending send page.
            loadWaitCounts();
            mViewPager.setCurrentItem(postion);
        }
    }

    /**
     * Launch helper that passes no extras; the pager starts on its first page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyDriftingBookActivity.class);
        context.startActivity(intent);
    }
}
