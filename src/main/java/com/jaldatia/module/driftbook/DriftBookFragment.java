/*
 * Drift-book home screen: a banner carousel, two three-column grids of hot and new books, a search
 * entry and a toolbar with a notice icon. initView runs first; it creates the presenter, registers
 * for EventBus and wires the refresh layout, banner, grids and every click route. loadData sends
 * two list requests, one per type, and one banner request through the presenter, which answers
 * through showDriftList (the type picks the adapter) and showBanners. Pull-to-refresh and each
 * DriftBookEvent both call loadData again. bannerList is shared between showBanners and the banner
 * click listener, so a click position picks the entity whose photo sits at that slot.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.allen.library.SuperTextView;
import com.app.tools.ActionDispatcher;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookInfoAdapter3;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.event.DriftBookEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.widget.RedPointDrawable;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view (showDriftList, showBanners) and as the refresh listener of its
 * own SmartRefreshLayout.
 */
public class DriftBookFragment extends BaseFragment implements DriftBookContract.View2, OnRefreshListener {

  /**
   * The same value routes a loaded page to its adapter in showDriftList and is sent as the
   * "TYPE" extra when the full list is opened.
   */
  public static final int TYPE_HOT = 0;
  public static final int TYPE_NEW = 1;

  @Bind(R.id.toolbar)
  Toolbar             mToolbar;
  @Bind(R.id.toolbar_title)
  TextView            mToolbarTitle;
  @Bind(R.id.banner)
  Banner              mBanner;
  @Bind(R.id.hot_rv)
  RecyclerView        mHotRv;
  @Bind(R.id.new_rv)
  RecyclerView        mNewRv;
  @Bind(R.id.hot_stv)
  SuperTextView       mHotStv;
  @Bind(R.id.new_stv)
  SuperTextView       mNewStv;
  @Bind(R.id.banner_cv)
  CardView            mBannerCv;
  @Bind(R.id.to_search_drift_book_tv)
  TextView            mToSearchDriftBookTv;
  @Bind(R.id.smart_refresh_layout)
  SmartRefreshLayout  mSmartRefreshLayout;
  /**
   * Created in initView, so loadData and the refresh and event callbacks can only reach the
   * presenter after initView has run.
   */
  private DriftBookContract.Presenter presenter;
  /**
   * Set by showBanners and read by the banner click listener; it is null until the first banner
   * response arrives.
   */
  private List<BannerEntity>     bannerList;
  private DriftBookInfoAdapter3 hotAdapter;
  private DriftBookInfoAdapter3 newAdapter;
  /**
   * Created in initToolbar and read in onResume to switch the red point on or off.
   */
  private RedPointDrawable       redPointDrawable;
  private ImmersionBar           immersionBar;

  /**
   * The arguments bundle is empty, and nothing in this class reads arguments.
   */
  public static DriftBookFragment newInstance() {
    Bundle bundle = new Bundle();
    DriftBookFragment fragment = new DriftBookFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  @SuppressLint("CheckResult")
  protected void initView(View view) {
    // The loading view stays until the first showDriftList calls showContent.
    showLoading();
    presenter = new DriftBookListPresenter(this);
    // Paired with the unregister in onDestroyView, so events reach onEvent only while the view
    // exists.
    EventBus.getDefault().register(this);
    immersionBar = ImmersionBar.with(this);
    // Gives a white status bar with dark icons; the bar is released in onDestroyView.
    immersionBar.fitsSystemWindows(true).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();

    // Without this flag onCreateOptionsMenu is never called and the history and publish menu items
    // do not appear.
    setHasOptionsMenu(true);
    initToolbar();

    mSmartRefreshLayout.setOnRefreshListener(this);
    // Only pull-to-refresh is enabled, so every load requests the same page from getPageNow.
    mSmartRefreshLayout.setEnableLoadMore(false);
    mSmartRefreshLayout.setEnableAutoLoadMore(false);
    mBanner.setImageLoader(new ImageLoader() {
      @Override
      public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner hands each entry as an Object; showBanners supplies photo strings, which
        // String.valueOf passes to ImageLoader2.
        ImageLoader2.load(imageView, String.valueOf(path));
      }
    });
    mBanner.setOnBannerListener(new OnBannerListener() {
      @Override
      public void OnBannerClick(int position) {
        // The carousel can be tapped before showBanners has filled bannerList; position indexes
        // bannerList because the photo list was built from it in the same order.
        if (CollectionUtils.isNotEmpty(bannerList)) {
          ActionDispatcher.dispatch(getActivity(), bannerList.get(position).getActionUri());
        }
      }
    });

    // Two separate adapter instances over the same item layout let each grid hold its own page of
    // books.
    hotAdapter = new DriftBookInfoAdapter3(R.layout.item_drift_book_info_list);
    newAdapter = new DriftBookInfoAdapter3(R.layout.item_drift_book_info_list);
    setupRecycler(mHotRv, hotAdapter);
    setupRecycler(mNewRv, newAdapter);

    mHotStv.setRightTvClickListener(new SuperTextView.OnRightTvClickListener() {
      @Override
      public void onClick() {
        openList(TYPE_HOT);
      }
    });
    mNewStv.setRightTvClickListener(new SuperTextView.OnRightTvClickListener() {
      @Override
      public void onClick() {
        openList(TYPE_NEW);
      }
    });

    // throttleFirst drops any tap in the second after an accepted one, so a quick double tap opens
    // the search screen once.
    com.jakewharton.rxbinding2.view.RxView.clicks(mToSearchDriftBookTv)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object obj) throws Exception {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            NavigationHelper.navigateWithBundle("/activity/SearchDriftBookActivity", bundle);
          }
        });

    setItemClick(hotAdapter);
    setItemClick(newAdapter);
    // banner height is a third of the width left between the side margins
    int height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f) * 2) / 3;
    // For example, a 1080 px screen at 3x density
    // has 48 px margins, so the card is (1080 - 96) / 3 = 328 px tall. The margins set below must
    // equal the 16dp subtracted here to keep that ratio.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           height);
    layoutParams.leftMargin = SizeUtils.dp2px(16f);
    layoutParams.rightMargin = SizeUtils.dp2px(16f);
    mBannerCv.setLayoutParams(layoutParams);
  }

  private void setItemClick(BaseQuickAdapter adapter) {
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Assumes each adapter row is a DriftBookInfoEntity; its ISBN travels under the "isbn" key
        // that DriftBookInfoActivity reads.
        DriftBookInfoEntity entity = (DriftBookInfoEntity) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("isbn", entity.getBookIsbn());
        NavigationHelper.navigateWithBundle("/activity/DriftBookInfoActivity", bundle);
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_drift_book;
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // The refresh spinner is stopped in showDriftList, not here.
    loadData();
  }

  private void openList(int type) {
    Bundle bundle = new Bundle();
    bundle.putInt("TYPE", type);
    NavigationHelper.navigateWithBundle("/activity/DriftBookInfoListActivity", bundle);
  }

  private void setupRecycler(RecyclerView recyclerView, BaseQuickAdapter adapter) {
    // Three columns match the position < 3 first-row check in the decoration below.
    recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 3));
    recyclerView.setAdapter(adapter);
    RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
    // Caps cached views of view type 0 at 20; the same pool object is handed back to the
    // RecyclerView.
    recycledViewPool.setMaxRecycledViews(0, 20);
    recyclerView.setRecycledViewPool(recycledViewPool);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int offset = SizeUtils.dp2px(16f);
        // only the first row of the 3-column grid gets top spacing
        if (position < 3) {
          outRect.top = offset;
        }
        // Each item gets half the 16dp offset on both sides, so two neighbours are 16dp apart; at
        // 3x density that is 48 px, 24 px per side.
        outRect.left = outRect.right = offset / 2;
        outRect.bottom = offset;
      }
    });
  }

  private void initToolbar() {
    // The notice icon is wrapped so a red dot, placed at the right and centred vertically, can be
    // drawn over it.
    redPointDrawable = RedPointDrawable.wrap(getResources().getDrawable(R.mipmap.ic_notice_bd));
    redPointDrawable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    mToolbar.setNavigationIcon(redPointDrawable);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mToolbar.setElevation(1);
    }
    // The toolbar must be the support action bar before getSupportActionBar can return it below.
    getHostActivity().setSupportActionBar(mToolbar);
    mToolbarTitle.setText("漂书");
    ActionBar actionBar = getHostActivity().getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(true);
      // The built-in title is hidden because mToolbarTitle shows the screen title instead.
      actionBar.setDisplayShowTitleEnabled(false);
    }
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The notice icon is the navigation button, so tapping it opens the dynamic screen rather
        // than going back.
        NavigationHelper.navigate("/activity/DriftBookDynamicActivity");
      }
    });
  }

  @Override
  protected void loadData() {
    // One map serves both list requests; a pageSize of 6 fills two rows of each three-column grid.
    Map<String, String> param = new HashMap<>(16);
    param.put("pageNow", String.valueOf(getPageNow()));
    param.put("pageSize", "6");
    // Lists send an empty bizParms, while banners send a JSON object with parentModel set to
    // "drift".
    param.put("bizParms", "");
    presenter.loadDriftList(param, TYPE_HOT);
    presenter.loadDriftList(param, TYPE_NEW);
    Map<String, String> bannerParam = new HashMap<>(16);
    Map<String, String> bannerBizParams = new HashMap<>(16);
    bannerBizParams.put("parentModel", "drift");
    bannerParam.put("bizParms", JSON.toJSONString(bannerBizParams));
    // Writes the banner bizParms JSON to the error log under the DevTrace tag.
    Log.e("DevTrace", JSON.toJSONString(bannerBizParams));
    presenter.loadBanners(bannerParam);
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    // Returns a fresh three-column grid, separate from the managers setupRecycler gives the two
    // grids.
    return new GridLayoutManager(getHostActivity(), 3);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The carousel plays only between onStart and onStop, so it stops turning while the fragment
    // is not visible.
    mBanner.startAutoPlay();
  }

  @Override
  public void onStop() {
    super.onStop();
    mBanner.stopAutoPlay();
  }

  @Override
  public void onDestroyView() {
    // immersionBar is set only in initView, hence the null check.
    if (immersionBar != null) {
      immersionBar.destroy();
    }
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_drift_book, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.drift_book_history:
        NavigationHelper.navigate("/activity/MyDriftBookActivity");
        break;
      case R.id.publish_first_drift:
        Bundle b = new Bundle();
        b.putInt("type", 2);
        NavigationHelper.navigateWithBundle("/activity/SearchDriftBookActivity", b);
        break;
    }
    // super's result is returned for every item, including the two handled above.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showDriftList(PageResult result, int type) {
    // Whichever list arrives first hides the loading view and ends the refresh, and a type other
    // than hot or new changes no adapter but still does both.
    List list = result.getList();
    if (type == TYPE_HOT) {
      hotAdapter.setNewData(list);
    } else if (type == TYPE_NEW) {
      newAdapter.setNewData(list);
    }
    hideLoading();
    mSmartRefreshLayout.finishRefresh();
  }

  @Override
  @SuppressLint("CheckResult")
  public void showBanners(List<BannerEntity> bannerEntities) {
    bannerList = bannerEntities;
    // The stream has no scheduler, so it maps each banner to its photo and updates the carousel on
    // the calling thread, keeping bannerList's order.
    io.reactivex.Observable.fromIterable(bannerEntities).map(new Function<BannerEntity, String>() {
      @Override
      public String apply(BannerEntity bannerEntity) throws Exception {
        return bannerEntity.getLinkPhoto();
      }
    }).toList().subscribe(new Consumer<List<String>>() {

      @Override
      public void accept(List<String> strings) throws Exception {
        mBanner.update(strings);
      }
    });

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DriftBookEvent event) {
    loadData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // When no cached count exists, the red point keeps whatever state it had before.
    DriftBookWaitHandleCountEntity count = AppCache.getDriftBookWaitHandleCount();
    if (count != null) {
      // show the red point while any drift request still waits to be handled
      redPointDrawable.setShowRedPoint(count.getWaitSendNum() + count.getReqNum() + count.getWaitRecvNum() > 0);
    }
  }
}
