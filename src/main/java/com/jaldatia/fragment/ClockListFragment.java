/*
 * Shows a paged list of clock-in records for one book, identified by the isbn, clockId, creator
 * and groupCircleId arguments that onCreate reads. On the first page, loadData also asks the
 * presenter for the book's clock info. showClockInfo stores that info, fills the header and hands
 * it to the callback, while onClockData passes each page of records to the base list. The header's
 * clock button uses the stored info to either open a group-circle chooser popup or go straight to
 * publishing. Deleting a record, or any ClockListEvent received while registered between initView
 * and onDestroyView, leads to refresh().
 */
package com.jaldatia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.ClockRecordAdapter;
import com.jaldatia.adapter.GroupCircleAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.ClockOfBookContract;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.event.ClockListEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.BookClockPresenter;
import com.jaldatia.user.NavigationHelper;
import com.zyyoona7.popup.EasyPopup;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书打卡
 */

public class ClockListFragment extends BaseFragment implements ClockOfBookContract.View {
    /**
     * Filled by the view binder from resources. In the clock-count span, the count is drawn in
     * colorPrimaryDark and the surrounding words in colorTextLight.
     */
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
    @BindColor(R.color.colorTextLight)
    int colorTextLight;
    /**
     * Created in initView, so loadData and deleteRecord depend on initView having run first.
     */
    private ClockOfBookContract.Presenter presenter;
    /**
     * These four fields come from the arguments bundle and stay null when there is none. A null
     * value is still put into the request maps.
     */
    private String isbn;
    private String creator;
    private String clockId;
    private String groupCircleId;
    private TextView bookNameTv;
    private TextView authorTv;
    private TextView clockNumTv;
    private ImageView coverImageView;

    /**
     * Null until showClockInfo runs. Until then, both the header button and the popup's skip
     * action do nothing.
     */
    private ClockOfBookInfoEntity clockOfBookInfo;

    /**
     * Replaced with a new adapter each time the popup opens.
     */
    private GroupCircleAdapter groupCircleAdapter;

    /**
     * The keys written here must match the keys onCreate reads back.
     */
    public static ClockListFragment newInstance(String isbn, String clockId, String creator, String groupCircleId) {
        Bundle args = new Bundle();
        ClockListFragment fragment = new ClockListFragment();
        args.putString("isbn", isbn);
        args.putString("clockId", clockId);
        args.putString("creator", creator);
        args.putString("groupCircleId", groupCircleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields before initView and loadData use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isbn = bundle.getString("isbn");
            clockId = bundle.getString("clockId");
            creator = bundle.getString("creator");
            groupCircleId = bundle.getString("groupCircleId");
        }
    }

    @Override
    protected void initView(View view) {
        // Dismissed in onClockData or onDeleteSuccess.
        showLoading();
        // EventBus registration here is paired with the unregister call in onDestroyView. EventBus
        // rejects a second registration of the same subscriber, so the two calls must stay
        // matched.
        presenter = new BookClockPresenter(this);
        EventBus.getDefault().register(this);
        // The adapter must be set before the getAdapter() calls below, and before initHeader adds
        // its header view to it.
        setAdapter(new ClockRecordAdapter(R.layout.item_clock_list));
        // the header holds this screen's controls, so it stays beside the empty view
        getAdapter().setHeaderAndEmpty(true);
        initHeader();
        // Gives every record row, including the last one, 10dp of space below it.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = SizeUtils.dp2px(10);
            }
        });
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClockRecordEntity clockRecord = (ClockRecordEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The detail screen receives only the record's detailId.
                bundle.putString("detailId", clockRecord.getDetailId());
                NavigationHelper.navigateWithBundle("/activity/ClockDetailActivity", bundle);
            }
        });
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The record is captured here, so the dialog's positive button deletes the row
                // that was tapped when the dialog opened.
                final ClockRecordEntity record = (ClockRecordEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.del_iv:
                        new MaterialDialog.Builder(getHoldingActivity()).content("确定删除吗")
                                .positiveText("确定")
                                .negativeText("取消")
                                .negativeColorRes(R.color.colorTextLight)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The loading indicator is shown before the request is
                                        // sent and is hidden again in onDeleteSuccess.
                                        showLoading();
                                        deleteRecord(record);
                                    }
                                })
                                .show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the record's detailId with an empty delReason. The presenter reports back through
     * onDeleteSuccess.
     */
    private void deleteRecord(ClockRecordEntity record) {
        Map<String, String> request = new HashMap<>(16);
        request.put("detailId", record.getDetailId());
        request.put("delReason", "");
        presenter.deleteClockDetail(request);
    }

    /**
     * Inflates the header without a parent view and caches its views for showClockInfo. It must
     * run before any clock info arrives.
     */
    private void initHeader() {
        View view = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.view_clock_list_head, null);
        getAdapter().addHeaderView(view);
        coverImageView = view.findViewById(R.id.book_pic_iv);
        bookNameTv = view.findViewById(R.id.book_name_tv);
        authorTv = view.findViewById(R.id.author_tv);
        clockNumTv = view.findViewById(R.id.clock_num_tv);
        view.findViewById(R.id.do_clock_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before showClockInfo has run are ignored.
                if (clockOfBookInfo != null) {
                    // A non-empty ring theme list opens the chooser. Otherwise, publishing starts
                    // with this fragment's own clockId and the info's ringthemeId.
                    if (CollectionUtils.isNotEmpty(clockOfBookInfo.getRingThemeList())) {
                        showGroupCircleDialog();
                    } else {
                        toPublishClock(isbn, clockId, clockOfBookInfo.getRingthemeId());
                    }
                }
            }
        });
    }

    /**
     * The third argument is stored under the groupCircleId key that the publish screen receives.
     */
    private void toPublishClock(String isbn, String clockId, String groupCircleId) {
        Bundle bundle = new Bundle();
        bundle.putString("isbn", isbn);
        bundle.putString("clockId", clockId);
        bundle.putString("groupCircleId", groupCircleId);
        NavigationHelper.navigateWithBundle("/activity/PublishClockActivity", bundle);
    }

    /**
     * The popup is as wide as the screen minus 50dp. For example, a 1080px screen at density 3
     * gives 1080 - 150 = 930px.
     */
    private void showGroupCircleDialog() {
        final EasyPopup popup = EasyPopup.create()
                .setContentView(getHoldingActivity(), R.layout.dialog_choose_group_circle)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50))
                .apply();
        // Shown over the activity's decor view at offset 0,0. The popup's child views are looked
        // up after this.
        popup.showAtAnchorView(getHoldingActivity().getWindow().getDecorView(), 0, 0);

        RecyclerView recyclerView = popup.findViewById(R.id.group_circle_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        groupCircleAdapter = new GroupCircleAdapter(R.layout.item_choose_group_circle_clock);
        recyclerView.setAdapter(groupCircleAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // no spacing below the last item
                if (position < parent.getAdapter().getItemCount() - 1) {
                    // With three circles, positions 0 and 1 receive this 10dp, and position 2
                    // keeps 0.
                    outRect.bottom = SizeUtils.dp2px(10);
                }
            }
        });
        // The list is checked again here, so opening the popup without circles leaves the adapter
        // empty.
        if (clockOfBookInfo != null && CollectionUtils.isNotEmpty(clockOfBookInfo.getRingThemeList())) {
            groupCircleAdapter.setNewData(clockOfBookInfo.getRingThemeList());
        }
        groupCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen circle supplies both the clockId and the ringthemeId. The isbn stays
                // the fragment's own.
                ClockOfBookInfoEntity.GroupCircle groupCircle = (ClockOfBookInfoEntity.GroupCircle) adapter.getData().get(position);
                toPublishClock(isbn, groupCircle.getClockId(), groupCircle.getRingthemeId());
                popup.dismiss();
            }
        });
        popup.findViewById(R.id.search_group_circle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens with no arguments, and the popup closes.
                NavigationHelper.navigate("/activity/SearchGroupCircleClockActivity");
                popup.dismiss();
            }
        });
        popup.findViewById(R.id.skip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping uses the info's clockId and ringthemeId rather than this fragment's
                // clockId argument.
                if (clockOfBookInfo != null) {
                    toPublishClock(isbn, clockOfBookInfo.getClockId(), clockOfBookInfo.getRingthemeId());
                }
                popup.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    /**
     * Called for each page. Page one sends two requests: the book info request, which uses
     * groupCircleId as ringthemeId, and the record list request. Later pages send only the record
     * request. Both wrap their parameters as JSON under bizParms.
     */
    @Override
    protected void loadData() {
        // the book's clock info is only requested on refresh
        if (isFirstPage()) {
            Map<String, Object> param = new HashMap<>(16);
            param.put("isbn", isbn);
            param.put("clockId", clockId);
            param.put("ringthemeId", groupCircleId);
            // Prefixing with "" turns a null argument into the text "null" before logging.
            Log.e("creator", "" + creator);
            Log.e("isbn", "" + isbn);
            Log.e("clockId", "" + clockId);
            Map<String, String> request = new HashMap<>(16);
            request.put("bizParms", JSON.toJSONString(param));
            presenter.loadBookClock(request);
        }
        Map<String, Object> param = new HashMap<>(16);
        param.put("isbn", isbn);
        param.put("clockId", clockId);
        param.put("creator", creator);
        Log.e("creator", "" + creator);
        Log.e("isbn", "" + isbn);
        Log.e("clockId", "" + clockId);
        Map<String, String> request = new HashMap<>(16);
        request.put("bizParms", JSON.toJSONString(param));
        // Paging values travel as strings. For example, page 2 is sent as pageNow "2".
        request.put("pageSize", String.valueOf(getPageSize()));
        request.put("pageNow", String.valueOf(getPageNow()));
        presenter.loadClockDetail(request);
    }

    @Override
    public void showClockInfo(ClockOfBookInfoEntity entity) {
        // The info is stored first, so the header button and popup see it even if a later step
        // fails.
        clockOfBookInfo = entity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ClockOfBookInfoEntity", entity);
        // Passes the entity to the callback under the key ClockOfBookInfoEntity, which the
        // receiver must read with the same key.
        getCallback().onReady(bundle);
        // Each header field is updated only when its value is non-empty. Otherwise, the view keeps
        // its current content.
        if (StringUtils2.isNotEmpty(entity.getBookThumbnailPath())) {
            ImageLoader2.load(getHoldingActivity(), coverImageView, entity.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(entity.getBookTitle())) {
            bookNameTv.setText(entity.getBookTitle());
        }
        if (StringUtils2.isNotEmpty(entity.getBookAuthors())) {
            authorTv.setText(entity.getBookAuthors());
        }
        if (StringUtils2.isNotEmpty(entity.getClockPersonCnt())) {
            // For a count of "12", this shows the icon, a 5dp space, "共" at 12sp in the light
            // color, "12" at 16sp in the dark color, and "人打卡" at 12sp in the light color.
            clockNumTv.setText(new SpanUtils().appendImage(R.mipmap.ic_clock_num_b, SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(5))
                    .append("共").setForegroundColor(colorTextLight).setFontSize(12, true)
                    .append(entity.getClockPersonCnt()).setForegroundColor(colorPrimaryDark).setFontSize(16, true)
                    .append("人打卡").setForegroundColor(colorTextLight).setFontSize(12, true)
                    .create());
        }
    }

    @Override
    public void onClockData(PageResult pageResult) {
        // Passes the page's records and the total page count to the base paging.
        setPageData(pageResult.getList(), pageResult.getTotalPage());
        hideLoading();
    }

    @Override
    public void onDeleteSuccess() {
        // After a delete the list starts over through refresh(). The dialog is dismissed either way.
        refresh();
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so refresh() can update the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockListEvent event) {
        refresh();
    }
}
