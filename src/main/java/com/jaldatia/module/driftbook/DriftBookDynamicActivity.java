/*
 * Hosts two tabs, one for sending books and one for receiving them, as fragments in a view pager
 * under a tab strip whose titles carry count badges. initView builds the pager and the indicator,
 * then jumps to the page named by the currentPage extra. Badge numbers come from a cached count
 * entity. They are reapplied on every resume and whenever a DriftBookDynamicEvent asks for a
 * refresh. The navigator field is shared so that refreshBadges can reach the title views the
 * adapter built.
 */
package com.jaldatia.module.driftbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.FragmentListAdapter;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.event.DriftBookDynamicEvent;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/DriftBookDynamicActivity")
public class DriftBookDynamicActivity extends AppBaseActivity {

    /**
     * Kept so refreshBadges can fetch title views by index; it is set only once initIndicator has
     * run.
     */
    private CommonNavigator navigator;

    @Override
    protected void initView() {
        initStatusBar();
        NavigationHelper.initToolbar(this, "漂书动态");
        // Fragment order must match the titles in initIndicator, with index 0 for sending and
        // index 1 for receiving, as refreshBadges also relies on.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(DriftBookSendFragment.newInstance());
        mFragments.add(DriftApplyReceiveFragment.newInstance());
        mViewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), mFragments));
        initIndicator();
        // Defaults to the first page; ViewPager clamps an out-of-range value to the nearest valid
        // page.
        int currentPage = getIntent().getIntExtra("currentPage", 0);
        mViewPager.setCurrentItem(currentPage);
    }

    private void initIndicator() {
        String[] titles = new String[]{"发漂", "接漂"};
        navigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the indicator width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The titles array always holds two entries, so this returns 2.
                return ArrayUtils.isNotEmpty(titles) ? titles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge view, which is what lets refreshBadges cast
                // getPagerTitleView results to BadgePagerTitleView.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextDark));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(titles[index]);
                // Tapping a title switches the pager to that title's index.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // 设置角标
                TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_red_dot, null);
                badgePagerTitleView.setBadgeView(badgeView);
                // The badge sits 5dp past the right edge of the title content and level with its
                // top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, SizeUtils.dp2px(5)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // With auto-cancel off, selecting a tab does not remove its badge; only
                // refreshBadges hides or shows it.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Line height and corner radius are both 2dp, so the line ends are fully rounded.
                indicator.setLineHeight(SizeUtils.dp2px(2));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineWidth(10);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Links the indicator to the pager so that page scrolls move the line and fade the title
        // colors.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed on every resume, so counts cached while another screen was showing
        // appear on return.
        refreshBadges();
    }

    private void refreshBadges() {
        // If no counts are cached, both badges keep whatever state they already had.
        DriftBookWaitHandleCountEntity countEntity = AppCache.getDriftBookWaitHandleCount();
        if (countEntity != null) {
            // 发漂
            TextView badgeView = (TextView) ((BadgePagerTitleView) navigator.getPagerTitleView(0)).getBadgeView();
            // The sending badge shows request count plus waiting-to-send count; for example 2
            // requests and 1 waiting shows 3, and a total of 0 hides the badge.
            if (countEntity.getReqNum() + countEntity.getWaitSendNum() == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(countEntity.getReqNum() + countEntity.getWaitSendNum()));
            }
            // 接漂
            badgeView = (TextView) ((BadgePagerTitleView) navigator.getPagerTitleView(1)).getBadgeView();
            // The receiving badge shows only the waiting-to-receive count and is hidden when it is
            // 0.
            if (countEntity.getWaitRecvNum() == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(countEntity.getWaitRecvNum()));
            }
        }
    }

    /**
     * Delivered on the main thread because refreshBadges changes views; events with the refresh
     * flag false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriftBookDynamicEvent event) {
        if (event.isRefreshDriftBookBadgeCount()) {
            refreshBadges();
        }
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drift_book_dynamic;
    }


    // ------------------- binding ----------------------
    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
}
