/*
 * Shows the current user's list of book-drift borrow requests, paged from a signed POST into a
 * RecyclerView. initView creates the presenter and handler, wires pull-to-refresh and load-more,
 * then requests page 1. Each response appends to bookList, which the adapter renders, and toggles
 * the empty-state view. Pending rows offer a cancel button that hands the request id to the
 * presenter, and onCancelSuccess clears the list and reloads from page 1. pageNum and hasMore are
 * shared between the load-more callback and the response handler.
 */
package com.velsanor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.blankj.utilcode.util.SizeUtils;
import com.database.bean.ShenQingListVo;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.DriftCancelContract;
import com.jaldatia.presenter.DriftCancelPresenter;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain：我的接漂-借书申请列表
 */
public class ToBorrowFragment extends BaseFragment implements DriftCancelContract.View2 {

    /**
     * Supports both pull-to-refresh and auto load-more; the response handler toggles its no-more
     * footer flag.
     */
    private AutoLoadRecyclerView recyclerView;

    /**
     * 1-based page index sent as pageNow; reset to 1 on refresh or after a cancel, and incremented
     * only by load-more.
     */
    private int pageNum = 1;
    /**
     * Set true only when a response brings a non-empty page, and cleared as soon as load-more
     * requests the next page, so a later load-more with no new page arriving marks the list
     * finished.
     */
    private boolean hasMore;
    /**
     * Created in initView and used to run refresh and load-more work one second after the gesture.
     */
    private Handler handler;
    private BorrowRequestAdapter adapter;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    /**
     * Host activity cast in onAttach; the empty-state text calls it to switch tabs.
     */
    private OnBookActionListener tabSwitcher;

    /**
     * Passed to the adapter at construction; the fragment mutates it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ShenQingListVo.ListBean> bookList = new ArrayList<>();
    /**
     * Sends cancel requests; a successful cancel comes back through onCancelSuccess.
     */
    private DriftCancelContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_borrow;
    }

    @Override
    protected void initView(View view) {
        // The presenter and handler must exist before setupViews registers listeners that use
        // them, and setupViews must run before loadRequests because the response handler touches
        // recyclerView, adapter and the empty views.
        this.presenter = new DriftCancelPresenter(this);
        handler = new Handler();
        setupViews();
        loadRequests();
    }

    private void setupViews() {
        emptyLayout = (LinearLayout) getRootView().findViewById(R.id.linear_no);
        emptyText = (TextView) getRootView().findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) getRootView().findViewById(R.id.rcv_taoshu_shoudao);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row.
                outRect.bottom = SizeUtils.dp2px(10);
            }
        });
        adapter = new BorrowRequestAdapter(getActivity(), bookList, R.layout.choosefriend_item);
        recyclerView.setAdapter(adapter);
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookList.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        loadRequests();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        //下拉刷新的数据，如果刷新后的数据不足一页，可以设置不显示加载更多的View
        recyclerView.setNoMore(true);
        //设置加载更多监听
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int total) {
                //加载更多
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 20 rows, so hasMore is true; load-more asks for
                        // page 2 and clears hasMore. If page 2 is empty, hasMore stays false and
                        // the next load-more sets no-more.
                        if (hasMore) {
                            pageNum++;
                            loadRequests();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });

        // Tapping the empty-state prompt asks the host activity to switch tabs, passing -1.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabSwitcher.switchTab(-1);
            }
        });
    }


    /**
     * Left empty; the first load is started from initView instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // Throws ClassCastException if the host activity does not implement
            // OnBookActionListener.
            tabSwitcher = (OnBookActionListener) activity;
        }
    }

    /**
     * Requests the user's own requests (type=self) with pageSize 20. Results are appended, not
     * replaced, so callers starting again from page 1 must clear bookList first.
     */
    private void loadRequests() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "self");
        params.put("pageNow", "" + pageNum);
        params.put("pageSize", "20");
        HttpHelper.postSigned(getActivity(), "https://api.bookapp.example/userCenter/API/v3/bookDrift/queryDriftBookLendReq.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            // An empty body is ignored silently. errcode 0 appends the page; any other code shows
            // errmsg as a toast and leaves the list unchanged.
            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) {
                    return;
                }
                ShenQingListVo shenQingListVo = new Gson().fromJson(response, ShenQingListVo.class);
                if (shenQingListVo.getErrcode() == 0) {
                    if (!DataUtil.isEmpty(shenQingListVo.getList())) {
                        List<ShenQingListVo.ListBean> list = shenQingListVo.getList();
                        bookList.addAll(list);
                        // Always true here, since an empty page never reaches this branch.
                        hasMore = list.size() != 0;
                        recyclerView.setNoMore(false);
                        // A page shorter than the page size of 20 is taken as the last one, e.g. 7
                        // rows hides the footer.
                        if (list.size() < 20) {
                            //不足一页，不显示加载更多的View
                            recyclerView.setNoMore(true);
                        }
                    }
                    // Checked against the whole list rather than this page, so an empty later page
                    // keeps earlier rows visible. The prompt colours its final word through
                    // Html.fromHtml.
                    if (bookList.size() == 0) {
                        emptyText.setText(Html.fromHtml("当前没有申请接漂图书，现在去<font color='#57B4F7'>接漂</font>"));
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(getActivity(), shenQingListVo.getErrmsg());
                }
            }
        });
    }

    /**
     * Reloads from page 1 with no delay, so the cancelled request reappears with its new status.
     */
    @Override
    public void onCancelSuccess() {
        bookList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        loadRequests();
    }

    /**
     * Binds one borrow request per row; convert runs for each bound position.
     */
    class BorrowRequestAdapter extends BaseRecyclerAdapter<ShenQingListVo.ListBean> {

        public BorrowRequestAdapter(Context context, ArrayList<ShenQingListVo.ListBean> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ShenQingListVo.ListBean item, int position) {
            RelativeLayout rel_shenqing_layout = (RelativeLayout) holder.getView(R.id.rel_shenqing_layout);
            TextView lentName = (TextView) holder.getView(R.id.tv_lent_name);
            TextView tvLentTime = (TextView) holder.getView(R.id.tv_lent_time);
            TextView tvNameChoose = (TextView) holder.getView(R.id.tv_name_choose);
            TextView bookName = (TextView) holder.getView(R.id.tv_bookname);
            TextView tvCloose = (TextView) holder.getView(R.id.tv_cloose);

            // The status button is shown on every row. Its label follows respStatus: 0 is pending
            // (offers cancel), 1 agreed, 2 refused, and any other value is treated as cancelled.
            tvCloose.setVisibility(View.VISIBLE);
            lentName.setText(item.getLendPersonName());
            // createDatetime is read as epoch milliseconds in a string. Long.valueOf throws
            // NumberFormatException if it is null or not numeric.
            tvLentTime.setText("申请时间:  " + DateUtil.getStartDate(new Date(Long.valueOf(item.getCreateDatetime())), new Date()));
            // An empty title leaves the view's current text as it is.
            if (!DataUtil.isEmpty(item.getTitle())) {
                bookName.setText(item.getTitle());
            }
            if (item.getRespStatus() == 0) {
                tvCloose.setText("取消申请");
            } else if (item.getRespStatus() == 1) {
                tvCloose.setText("已同意");
            } else if (item.getRespStatus() == 2) {
                tvCloose.setText("已拒绝");
            } else {
                tvCloose.setText("已取消");
            }

            // Only pending rows get the bordered background and a cancel click handler; other rows
            // have their background removed.
            if (item.getRespStatus() == 0) {
                tvCloose.setBackgroundResource(R.drawable.bg_solid_ffffff_border_dddddd_corners_3);
                tvCloose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel call needs the cached person id and access token plus this
                        // request's id.
                        Map<String, String> params = new HashMap<>(16);
                        params.put("personId", AppCache.getPersonId2());
                        params.put("accessToken", AppCache.getAccessToken2());
                        params.put("id", item.getId());
                        presenter.cancelDriftRequest(params);
                    }
                });
            } else {
                tvCloose.setBackground(null);
            }
            bookName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens book details only when the request carries an ISBN.
                    if (item.getIsbn() != null) {
                        BookDetailsActivity.launch(getActivity(), item.getIsbn());
                    }
                }
            });
            lentName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the lender's profile by lendPersonId.
                    MyPersonInfoDetailActivity.start(getActivity(), item.getLendPersonId());
                }
            });
        }
    }


    /**
     * Shows a non-cancelable confirm dialog. The positive button forwards the three values to
     * updateBookStatus, and the negative button only closes the dialog.
     */
    private void showConfirmDialog(final String string, final String bookId, final String bookStatus, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(string).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateBookStatus(bookId, bookStatus, id);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
        builder.create();
    }


    /**
     * Wraps one map in a list, serialises it with Gson and strips the outer brackets. For example,
     * [{"bookId":"7",...}] becomes {"bookId":"7",...}, which is sent as the single bizParms field.
     */
    private void updateBookStatus(String bookId, String bookStatus, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("lendPersonId", id);
        params.put("bookStatus", bookStatus);
        params.put("latitude", AppUtil.lastLocation);
        params.put("longitude", AppUtil.lastAddress);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(params);
        Gson gson = new Gson();
        String jsonArrayWithoutString = gson.toJson(list);
        String bizParms = jsonArrayWithoutString.substring(1, jsonArrayWithoutString.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", bizParms);
        HttpHelper.postSigned(getActivity(), "http://api.bookapp.example/userCenter/API/v3/Book/updateBookStatus.do", param, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            // A null result is ignored. A malformed body, or one missing errcode or errmsg, throws
            // JSONException, which is only printed. errcode 0 shows a thank-you toast; any other
            // code shows errmsg.
            public void handleResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int errcode = jobj.getInt("errcode");
                        String errmsg = jobj.getString("errmsg");
                        if (errcode == 0) {
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(getActivity(), "谢谢，希望您能尽快把书给借阅者");
                        } else {
                            ToastUtil.showShort(getActivity(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
