/*
 * Lists the user's own drift-enabled books (request type "self") page by page with pull-to-refresh
 * and load-more, and offers adding a book or opening drift settings for the picked one. Paging
 * works as in ContinueDriftFragment: pageIndex and hasMore are shared by refresh, load-more and
 * the response handler, and page 1 replaces the list while later pages append. The picked row is
 * the static DriftBookListAdapter.selectedPosition; a "collection" broadcast clears it and reloads
 * from page 1. The view, first load and receiver are set up once, on the first onCreateView.
 */
package com.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.activity.DriftingSettingActivity;
import com.app.adapter.DriftBookListAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.PiaoYiBenListVo;
import com.database.bean.PiaoYiBenListVo.ListBean;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AddBookDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBooksFragment extends Fragment {
    /**
     * Static views that other classes can reach; they point at the most recently inflated
     * instance. The label of addBookText decides what tapping it does.
     */
    public static TextView noBookText;
    public static TextView addBookText;

    private View rootView;//根View
    private AutoLoadRecyclerView recyclerView;
    private ArrayList<ListBean> bookItems = new ArrayList<>();
    private DriftBookListAdapter adapter;

    private Handler handler;
    private boolean hasMore;
    private int pageIndex = 1;
    private LinearLayout emptyLayout;
    private TextView emptyRecordText;

    /**
     * Handed to the adapter's choose mode when the views are built, so setSelectedPosition must be
     * called before the first onCreateView to have any effect.
     */
    private int selectedPosition = 0;
    private MyBooksRefreshReceiver refreshReceiver;

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup and the first load run once; a recreated view is reused without a reload.
        if (rootView == null) {
            //初始化根View
            rootView = inflater.inflate(R.layout.fragment_my_book, container, false);
            handler = new Handler();
            initViews();
            loadBooks();
            registerRefreshReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        //将其从存在的parentview中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Detaches the cached view so onCreateView can return it again.
        parent.removeView(rootView);
        super.onDestroyView();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyRecordText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        noBookText = (TextView) rootView.findViewById(R.id.tv_nobook);
        addBookText = (TextView) rootView.findViewById(R.id.tv_addbook);

        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_book_my);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftBookListAdapter(getActivity(), bookItems, R.layout.mybook_item);
        adapter.setChooseMode(selectedPosition);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1 s: empty the list, restart at page 1 and load; refreshComplete is called
                // before the reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookItems.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadBooks();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });

        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // One further page per response: pageIndex advances and hasMore is cleared
                        // until the next reply with items sets it again.
                        if (hasMore) {
                            pageIndex++;
                            loadBooks();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });

        //添加自定义分割线
        recyclerView.addDecoration(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));
        // Tapping the empty-state text also opens the add-book dialog, matching its upload prompt.
        emptyRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBookDialogs.showAddBookDialog((AppCompatActivity) getActivity());
            }
        });

        addBookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action: exactly "添加新图书" opens the add-book dialog, and any
                // other text opens drift settings for the book at the adapter's selected index.
                if (addBookText.getText().equals("添加新图书")) {
                    AddBookDialogs.showAddBookDialog((AppCompatActivity) getActivity());
                } else {
                    DriftingSettingActivity.start(getActivity(), bookItems.get(DriftBookListAdapter.selectedPosition));
                }
            }
        });
    }

    /**
     * 加载我的书籍
     */
    private void loadBooks() {
        HashMap<String, String> param = new HashMap<>();
        // Same endpoint as the continue-drift list, but type "self" returns the user's own books.
        param.put("type", "self");
        param.put("pageNow", pageIndex + "");

        HttpHelper.postSigned(getActivity(), "http://service.example/userCenter/API/v3/bookDrift/queryMyEnableDriftBookList.do?", param, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                parseResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                recyclerView.setNoMore(true);
            }

            private void parseResponse(String s) {
                if (s == null) {
                    return;
                }

                //当pageIndex ==1 是第一次加载数据的时候 清空之前的所有列表项，重新获取数据
                if (pageIndex == 1) {
                    bookItems.clear();
                }

                Gson gson = new Gson();
                PiaoYiBenListVo vo = gson.fromJson(s, PiaoYiBenListVo.class);
                int errorCode = vo.getErrcode();
                if (errorCode == 0) {
                    if (!DataUtil.isEmpty(vo.getList())) {
                        List<ListBean> items = vo.getList();
                        bookItems.addAll(items);
                        //list的长度不等于0代表 还有没有加载的数据，继续加载!
                        hasMore = items.size() != 0;
                        recyclerView.setNoMore(false);
                        // A page under 10 items is taken as the last one: 4 items ends load-more,
                        // while 10 keeps it on.
                        if (items.size() < 10) {
                            recyclerView.setNoMore(true);
                        }
                    }

                    // The empty state depends on the accumulated list: an empty page 1 shows the
                    // upload prompt, while an empty later page leaves the earlier rows shown.
                    if (bookItems.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        // Html.fromHtml colors the upload word blue within the prompt.
                        emptyRecordText.setText(Html.fromHtml("还未上传图书，马上<font color='#57B4F7'>上传</font>"));

                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    if (DataUtil.isEmpty(vo.getList())) {
                        recyclerView.setNoMore(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-zero errcode stops paging and toasts the server's errmsg.
                    recyclerView.setNoMore(true);
                    ToastUtil.showShort(getActivity(), vo.getErrmsg());
                }
            }
        });
    }


    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered once, on the first onCreateView, so it is unregistered once
        // here; the static selection is reset too.
        getActivity().unregisterReceiver(refreshReceiver);
        DriftBookListAdapter.selectedPosition = -1;
    }

    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new MyBooksRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the same "collection" action as CollectionFragment, so one broadcast
        // refreshes both lists.
        filter.addAction("collection");
        getActivity().registerReceiver(refreshReceiver, filter);
    }
    /**
     * 刷新广播接收器
     */
    private class MyBooksRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播时刷新列表
            DriftBookListAdapter.selectedPosition = -1;
            // The selection is cleared before the rows it points into are removed; the list then
            // reloads from page 1 as pull-to-refresh does, but without the delay.
            bookItems.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            loadBooks();
        }
    }
}
