/*
 * Shows the current user's lend records, fetched page by page from the server, in a single-column
 * auto-loading list with pull-to-refresh. onCreateView wires the views and requests page 1. The
 * refresh and load-more listeners post delayed runnables that reset or advance page and call
 * loadBooks again. Each successful response is appended to books, then hasMore, the no-more flag
 * and the empty view are updated. The host activity must implement OnBookActionListener, which
 * receives -1 when the empty-state text is tapped.
 */
package com.velsanor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.HistoryOldBookAdapter;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.HistoryOldBook;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryOldBookFragment extends Fragment {
    private View rootView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AutoLoadRecyclerView recyclerView;
    private HistoryOldBookAdapter adapter;
    /**
     * One-based page index sent as pageNow; refresh resets it to 1 and each load-more advances it
     * by one.
     */
    private int page = 1;
    /**
     * True when the last successful page returned at least one row. Load-more clears it right
     * after sending a request, so repeated load triggers before the response arrives send nothing
     * more.
     */
    private boolean hasMore;
    private OnBookActionListener bookActionListener;
    /**
     * The same list instance is handed to the adapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HistoryOldBook.ListEntity> books = new ArrayList<HistoryOldBook.ListEntity>();
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_old_book,container,false);
        handler = new Handler();
        initViews();
        loadBooks();
        return rootView;
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_taoshu_lishi);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new HistoryOldBookAdapter(getActivity(), books, R.layout.borrowold_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the list and page are reset and page 1 is requested.
                // completeRefresh runs as soon as the request is sent, not when its response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        books.clear();
                        page = 1;
                        loadBooks();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(int LastPosition) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only one extra page is requested per returned page: hasMore is cleared
                        // here and set again only by a non-empty response.
                        if (hasMore) {
                            page++;
                            loadBooks();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 1000);
            }

        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),R.color.listview_item,10));

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookActionListener.onBookAction(-1);
            }
        });

    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Passing null removes all pending refresh and load runnables, so none runs against a
            // destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast throws ClassCastException if the host activity does not implement
            // OnBookActionListener.
            bookActionListener = (OnBookActionListener) activity;
        }
    }

    private void loadBooks() {
        // Gson turns a one-element list holding this map into a JSON array; the substring below
        // strips the outer brackets, leaving one JSON object, e.g. [{"a":"1"}] becomes {"a":"1"}.
        HashMap<String, String> hash = new HashMap<>();
        hash.put("lendPersonId", QYApplication.getCurrentUserId());
        hash.put("lendStatus", "02");
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(hash);
        String json = new Gson().toJson(list);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> hash1 = new HashMap<>();
        hash1.put("bizParms", bizParms);
        hash1.put("pageNow", page + "");
        // On the first page the old rows are removed and redrawn away before the request, so new
        // rows never appear below stale ones.
        if(page == 1){
            books.clear();
            adapter.notifyDataSetChanged();
        }
        HttpHelper.request(getActivity(), "http://app.bookshare.example/userCenter/API/v3/Book/getBookLend.do", hash1, new StringCallback(){

            @Override
            public void onResponse(Object response) {
                // The response can arrive after the fragment is detached or its view destroyed;
                // returning early keeps this callback off views that are gone.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                handleResponse(((String)response));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String str) {
                if (str != null) {
                    HistoryOldBook result = new Gson().fromJson(str, HistoryOldBook.class);
                    if (result.getErrcode() == 0) {
                        result.getCount();
                        List<HistoryOldBook.ListEntity> list1 = result.getList();
                        books.addAll(list1);
                        // Any non-empty page allows another load-more, even a short one: 7 rows
                        // set hasMore true, while the check below still turns auto-load off.
                        hasMore = list1.size()==0? false: true;
                        recyclerView.setNoMore(false);

                        // Fewer than ten rows is treated as the last page: 10 rows keep auto-load
                        // on, 9 turn it off.
                        if(list1.size() < 10){
                            recyclerView.setNoMore(true);
                        }
                        // The empty hint appears only when the whole accumulated list is empty,
                        // not merely this page.
                        if(books.size() == 0){
                            emptyText.setText(Html.fromHtml("当前没有接漂的图书，现在去<font color='#57B4F7'>接漂</font>"));
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(getActivity(), result.getErrmsg());
                    }
                }
            }
        });

    }

}
