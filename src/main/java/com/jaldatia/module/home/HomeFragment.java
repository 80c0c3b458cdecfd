/*
 * Builds the home tab: a paged note list whose header holds a banner, a four-column entrance grid
 * and a short hot list, under a toolbar with search and add-ring buttons. initView sets up the
 * status bar, the EventBus registration, the HomePresenter, the toolbar, the list adapter and then
 * the header, in that order. loadData asks for banners, entrances and hot items only on the first
 * page, but always asks for the current note page. Each result comes back through a show method
 * that fills the matching adapter or the banner. A HomeEvent on the bus triggers refresh().
 */
package com.jaldatia.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.allen.library.SuperTextView;
import com.app.activity.MianMoreTabsActivity;
import com.app.tools.ActionDispatcher;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.adapter.EntranceAdapter;
import com.jaldatia.adapter.MainListAdapter;
import com.jaldatia.adapter.MainListAdapter2;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.EntranceEntity;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.event.HomeEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements HomeContract.View2 {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.add_ring)
    ImageView img_addRing;
    @Bind(R.id.search_bar_tv)
    TextView mSearchBarTv;

    /**
     * Kept from the last showBanners call so that a banner click position can be mapped back to
     * its entity. It is null until banners arrive.
     */
    private List<BannerEntity> bannerList;

    /**
     * Created in initView and destroyed in onDestroyView.
     */
    private ImmersionBar immersionBar;
    private HomeContract.Presenter presenter;
    private RecyclerView entranceRv, hotDynamicRv;
    private Banner banner;
    /**
     * Found inside the header by initBanner, so initView can size it only after initHeaderView has
     * run.
     */
    private CardView bannerCard;
    private EntranceAdapter entranceAdapter;
    private MainListAdapter hotDynamicAdapter;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View v) {

        immersionBar = ImmersionBar.with(getBaseActivity());
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();

        // Paired with the unregister in onDestroyView. The registration is what lets onEvent
        // receive HomeEvent.
        EventBus.getDefault().register(this);
        presenter = new HomePresenter(this);
        setHasOptionsMenu(true);
        initToolbar();
        // The adapter must exist before initHeaderView adds the header to it and before the click
        // listener below is attached.
        setAdapter(new MainListAdapter2(R.layout.item_home_read_essence));
        initHeaderView();


        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainListEntity listEntity = (MainListEntity) adapter.getData().get(position);
                // module is a numeric string. Value 1 opens the book review detail with the id as
                // bookReviewId, and value 2 opens the clock detail with it as detailId. Any other
                // value does nothing.
                int type = Integer.valueOf(listEntity.getModule());
                Bundle bundle = new Bundle();
                switch (type) {
                    case 1:
                        bundle.putString("bookReviewId", listEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
                        break;
                    case 2:
                        bundle.putString("detailId", listEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/ClockDetailActivity", bundle);
                        break;
                }
            }
        });

        /**
         * 动态设置宽高
         */
        int viewHeight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16) * 2) / 7 * 2;
        // viewHeight is two sevenths of the screen width minus 16dp on each side, and the integer
        // division happens before the multiply. On a 1080px screen at 3x density, (1080 - 96) / 7
        // = 140, and times 2 gives 280px. The left and right margins match those 16dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.leftMargin = SizeUtils.dp2px(16);
        layoutParams.rightMargin = SizeUtils.dp2px(16);
        layoutParams.topMargin = SizeUtils.dp2px(5);
        bannerCard.setLayoutParams(layoutParams);

    }

    private void initHeaderView() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied. The
        // header is added to the main adapter, and the init calls below look up their views inside
        // it.
        View headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_home_head, null);
        getAdapter().addHeaderView(headView);
        initBanner(headView);
        initEntrance(headView);

        initHotDynamic(headView);
    }

    /**
     * Sets up the header's vertical hot list and its title row. Clicking an item with module 0
     * opens the ring comment screen with the id as noteId, and other modules are ignored. The
     * title's right text opens the full hot list screen.
     */
    private void initHotDynamic(View headView) {
        hotDynamicRv = ButterKnife.findById(headView, R.id.hot_dynamic_rv);
        hotDynamicRv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        hotDynamicAdapter = new MainListAdapter(R.layout.item_hot_dynamic);
        hotDynamicRv.setAdapter(hotDynamicAdapter);
        hotDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainListEntity listEntity = (MainListEntity) adapter.getData().get(position);
                int type = Integer.valueOf(listEntity.getModule());
                Bundle bundle = new Bundle();
                switch (type) {
                    case 0:
                        bundle.putString("noteId", listEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/RingCommentActivity", bundle);
                        break;
                }
            }
        });

        SuperTextView hotDynamicStv = ButterKnife.findById(headView, R.id.hot_dynamic_stv);
        // Bold left text for the section title, set in code rather than in the layout.
        hotDynamicStv.setLeftTextIsBold(true);
        hotDynamicStv.setRightTvClickListener(new SuperTextView.OnRightTvClickListener() {
            @Override
            public void onClick() {
                NavigationHelper.navigate("/activity/HotDynamicActivity");
            }
        });
    }

    /**
     * Builds the four-column entrance grid. The last item is the entry that showEntrances always
     * appends, and it opens MianMoreTabsActivity. Every other item opens the class named in its
     * JSON link.
     */
    private void initEntrance(View headView) {
        entranceRv = ButterKnife.findById(headView, R.id.entrance_rv);
        entranceRv.setLayoutManager(new GridLayoutManager(getBaseActivity(), 4));
        entranceRv.setHasFixedSize(true);
        entranceAdapter = new EntranceAdapter(R.layout.item_home_entrance);
        entranceRv.setAdapter(entranceAdapter);

        entranceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EntranceEntity entity = (EntranceEntity) adapter.getData().get(position);
                if (position == adapter.getItemCount() - 1) {
                    Intent intent = new Intent(getBaseActivity(), MianMoreTabsActivity.class);
                    startActivity(intent);
                    Log.e("devtag", " MianMoreTabsActivity ");
                } else {
                    // Entries with no link do nothing. The link is a JSON object, and its ANDROID
                    // value is passed on as a class name to start.
                    if (StringUtils2.isEmpty(entity.getLink())) return;
                    String link = JSON.parseObject(entity.getLink()).getString("ANDROID");
                    Log.e("devtag", " initEntranceRv " + link);
                    NavigationHelper.startActivityByClassName(HomeFragment.this.getBaseActivity(), link);

                }
            }
        });

        // Every cell gets right and bottom spacing. Cells in the first row (positions 0 to 3) also
        // get top spacing, and cells in the first column (positions divisible by 4) also get left
        // spacing, so each outer edge and gap is 10dp. For example, position 5 is in row two,
        // column two, and gets only right and bottom spacing.
        entranceRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = SizeUtils.dp2px(10);
                int position = parent.getChildAdapterPosition(view);
                if (position < 4) {
                    outRect.top = spacing;
                }
                if (position % 4 == 0) {
                    outRect.left = spacing;
                }
                outRect.right = spacing;
                outRect.bottom = spacing;
            }
        });
    }

    /**
     * Finds the banner and its card in the header. Images load through ImageLoader2 using the
     * path's string form, and showBanners supplies those paths as photo URLs.
     */
    private void initBanner(View headView) {
        bannerCard = ButterKnife.findById(headView, R.id.banner_cv);
        banner = ButterKnife.findById(headView, R.id.banner);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoader2.load(imageView, String.valueOf(path));
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks before showBanners has stored a list are ignored. A link type of local
                // opens the write-comment screen, and anything else goes to ActionDispatcher with
                // that entry's action URI.
                if (CollectionUtils.isNotEmpty(bannerList)) {
                    if (bannerList.get(position).getLinkType().equals("local")) {
                        NavigationHelper.navigate("/activity/WriteCommetnActivity");
                    } else {
                        ActionDispatcher.dispatch(getActivity(), bannerList.get(position).getActionUri());
                    }
                }
            }
        });
    }

    /**
     * Makes mToolbar the activity's action bar with no home icon and no title. The search text
     * then opens the book search screen, and the add-ring icon opens the ring screen.
     */
    private void initToolbar() {
        getBaseActivity().setSupportActionBar(mToolbar);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        /* 设置Toolbar上的点击时间监听 */
        mSearchBarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/MainSearchBookActivity");
            }
        });
        img_addRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/MyRingActivity");
            }
        });
    }


    @Override
    public void onStart() {
        // Auto-play runs only between onStart and onStop.
        banner.startAutoPlay();
        super.onStart();
    }

    @Override
    public void onStop() {
        banner.stopAutoPlay();
        super.onStop();
    }

    @Override
    protected void loadData() {
        // Header content loads only with the first page. Later pages fetch just the next note
        // page.
        if (isFirstPage()) {
            Map<String, String> params = new HashMap<>();
            Map<String, String> bannerBizParams = new HashMap<>();
            // bizParms is sent as its own JSON string inside the form parameters. Here it carries
            // the banner group filter.
            bannerBizParams.put("parentModel", "组圈");
            params.put("bizParms", JSON.toJSONString(bannerBizParams));
            presenter.loadBanners(params);

            presenter.loadEntrances();

            Map<String, String> hotParams = new HashMap<>();
            Map<String, String> hotBizParams = new HashMap<>();
            // The header always asks for page 1 with a size of 2, limited to module 0 items shown
            // on the home screen.
            hotParams.put("pageNow", "1");
            hotParams.put("pageSize", "2");
            hotBizParams.put("homeShow", "true");
            hotBizParams.put("module", "0");
            hotParams.put("bizParms", JSON.toJSONString(hotBizParams));
            presenter.loadHotDynamic(hotParams);
        }

        Map<String, String> params = new HashMap<>();
        Map<String, String> bizParams = new HashMap<>();
        // Page number and size come from BaseFragment's paging state, so the same code serves both
        // the first load and later pages.
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        bizParams.put("homeShow", "true");
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.loadNoteList(params);
    }

    @Override
    public void onDestroyView() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Matches the register in initView, so a HomeEvent that arrives after the view is gone no
        // longer reaches onEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    @Override
    public void showBanners(List<BannerEntity> bannerList) {
        // Stored before mapping so OnBannerClick can index it with banner positions. The mapped
        // photo URLs keep the list's order, so positions line up.
        this.bannerList = bannerList;
        Observable.fromIterable(bannerList)
                .map(new Function<BannerEntity, String>() {
                    @Override
                    public String apply(BannerEntity bannerEntity) throws Exception {
                        return bannerEntity.getLinkPhoto();
                    }
                }).toList().subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                banner.update(strings);
            }
        });
    }

    @Override
    public void showEntrances(List<EntranceEntity> entranceEntities) {
        // Copies into a new list so that a null or empty server list still gives a valid list,
        // then always appends one fixed entry with a static icon. That entry is always last, which
        // the grid's click listener relies on. With 7 server entries the grid shows 8, and
        // position 7 opens MianMoreTabsActivity.
        List<EntranceEntity> newEntranceEntities = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(entranceEntities)) {
            newEntranceEntities.addAll(entranceEntities);
        }
        EntranceEntity entranceEntity = new EntranceEntity();
        entranceEntity.setMenuName("更多");
        entranceEntity.setIcon("http://app.readingapp.example/resources/default/moremenu.png");
        newEntranceEntities.add(entranceEntity);
        entranceAdapter.setNewData(newEntranceEntities);
    }

    @Override
    public void showNoteList(PageResult pageResult) {
        setPageData(pageResult.getList(), pageResult.getTotal());
    }

    @Override
    public void showHotDynamic(List<MainListEntity> mainListEntities) {
        // Replaces the whole hot list on each load. loadData requests two items for it.
        hotDynamicAdapter.setNewData(mainListEntities);
    }

    /**
     * Delivered on the main thread, so refresh() can work with views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //订阅事件
    public void onEvent(HomeEvent event) {
        refresh();
    }

}
