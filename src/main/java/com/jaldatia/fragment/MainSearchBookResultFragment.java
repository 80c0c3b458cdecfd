/*
 * Shows search results for a keyword as one paged list, filtered by a two-tab indicator. The
 * keyword arrives through a sticky EventBus event, which resets the filter to the first tab and
 * refreshes. A tab tap sets the module filter and refreshes as well. Paging and the list come from
 * BaseFragment. loadData builds each request from the keyword, the module and the page fields, and
 * the presenter answers in showNoteAndReviews. A row opens a review detail or a clock detail
 * screen depending on its module.
 */
package com.jaldatia.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.FeedAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.MainListContract;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.event.MainSearchBookResultEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.presenter.MainListPresenter;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSearchBookResultFragment extends BaseFragment implements MainListContract.View {


    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    /**
     * Set only by onEvent. loadData sends it as it stands, so any request made before an event
     * carries null.
     */
    private String keyword;

    /**
     * The module filter as a string: "1" for the first tab, "2" for the second, and null until a
     * tab tap or an event sets it.
     */
    private String module = null;

    private MainListContract.Presenter presenter;


    public static MainSearchBookResultFragment newInstance() {
        Bundle args = new Bundle();
        MainSearchBookResultFragment fragment = new MainSearchBookResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_search_book_result;
    }

    @Override
    protected void initView(View view) {
        // Registering also delivers any sticky MainSearchBookResultEvent posted earlier, so
        // onEvent can run inside this call. The unregister in onDestroyView pairs with this call.
        EventBus.getDefault().register(this);
        presenter = new MainListPresenter(this);

        setListAdapter(new FeedAdapter(R.layout.item_main_search_book_result));

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, the last one included, gets a 1dp bottom gap.
                outRect.bottom = SizeUtils.dp2px(1f);
            }
        });

        initMagicIndicator();

        getListAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainListEntity mainListEntity = (MainListEntity) adapter.getData().get(position);
                // The row's module string must parse as an integer. 1 opens the review detail with
                // bookReviewId, 2 opens the clock detail with detailId, and any other value does
                // nothing.
                int module = Integer.valueOf(mainListEntity.getModule());
                Bundle bundle = new Bundle();
                switch (module) {
                    case 1://书评
                        bundle.putString("bookReviewId", mainListEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
                        break;
                    case 2:
                        bundle.putString("detailId", mainListEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/ClockDetailActivity", bundle);
                        break;
                }
            }
        });
    }


    private void initMagicIndicator() {
        final String[] titles = {"书评", "打卡"};

        final FragmentContainerHelper helper = new FragmentContainerHelper();
        // Marks the first tab as selected in the helper before the helper is attached at the end
        // of this method.
        helper.handlePageSelected(0);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two titles, so the navigator builds two tabs.
                return ArrayUtils.isNotEmpty(titles) ? titles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextDark));
                simplePagerTitleView.setTextSize(16);

                simplePagerTitleView.setText(titles[index]);

                // The module is the tab index plus one, e.g. index 1 sets "2". The helper moves
                // the indicator first, then refresh reloads the list.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.handlePageSelected(index);
                        if (index == 0) {
                            module = "1";
                        } else if (index == 1) {
                            module = "2";
                        }
                        showLoading();
                        refresh();
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(SizeUtils.dp2px(2));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                // The 2dp line spans only the title's content width rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Attached last, once the indicator has its navigator, so the helper's selection drives
        // the tabs that were just built.
        helper.attachMagicIndicator(mMagicIndicator);
    }

    @Override
    protected void loadData() {

        // The filters go as a JSON string under bizParms, beside the page fields, and homeShow is
        // always "false". For example, tab two with keyword k sends the keys homeShow "false",
        // module "2" and keyword "k".
        Map<String, String> bizParms = new HashMap<>(16);
        bizParms.put("homeShow", "false");
        bizParms.put("module", module);
        bizParms.put("keyword", keyword);

        Map<String, String> map = new HashMap<>(16);
        map.put("pageNow", getPageNow() + "");
        map.put("pageSize", getPageSize() + "");
        map.put("bizParms", JSON.toJSONString(bizParms));

        presenter.loadNewNoteAndReviews(map);
    }


    @Override
    public void showNoteAndReviews(PageResult pageResult) {
        // Passes the page's rows and the total to setPageData, then ends the loading state raised
        // by a tab tap or an event.
        setPageData(pageResult.getList(), pageResult.getTotal());
        hideLoading();
    }

    /**
     * Because the subscription is sticky, a keyword posted before this fragment registers is still
     * received. Main thread mode runs the view calls below on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MainSearchBookResultEvent event) {
        keyword = event.getKeyword();
        // Moves the indicator straight to the first tab, to match the module being reset to "1"
        // below.
        mMagicIndicator.onPageSelected(0);
        module = "1";
        showLoading();

        // Refreshes only when isNeedLoad() returns false; otherwise this method makes no request.
        if(!isNeedLoad()){
            refresh();
        }


    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView, so events stop reaching this fragment once its
        // view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
