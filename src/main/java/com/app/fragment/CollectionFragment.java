/*
 * Shows the signed-in user's collected books in one list. The list is fetched in a single request
 * of up to 999 items each time the view is created, and again whenever a "collection" broadcast
 * arrives. The root view and adapter are built once and reused. The fetch callback refills the
 * shared item list in place and notifies the adapter, or switches to an empty-state text on an
 * error or an empty reply. The broadcast receiver is registered on the host activity once and
 * unregistered when the fragment is destroyed.
 */
package com.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.adapter.BookCollectionAdapter;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookCollectionListVo;
import com.app.vo.BookCollectionListVo.ListEntity;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private TextView emptyText;
    private BookCollectionAdapter collectionAdapter;
    /**
     * Passed to the adapter when it is created; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<ListEntity> collectionItems = new ArrayList<>();
    private FragmentActivity activity;
    private CollectionRefreshReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the same view and adapter, but still
        // reload the list below.
        if (rootView == null) {
            //初始化根View
            rootView = inflater.inflate(R.layout.fragment_mycollect, container, false);
            initViews();
        }
        activity = getActivity();
        loadCollection();
        // Keeps a second receiver from being registered when the view is recreated, since the
        // first one is kept until onDestroy.
        if (refreshReceiver == null) {
            registerRefreshReceiver();
        }
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.pull_list);
        emptyText = (TextView) rootView.findViewById(R.id.tv_nocollection);
        collectionAdapter = new BookCollectionAdapter(getActivity(), collectionItems);
        listView.setAdapter(collectionAdapter);
    }

    private void loadCollection() {
        HashMap<String, String> param = new HashMap<>();
        // A page size of 999 fetches the whole collection in one request; no paging is done here.
        param.put("pageSize", "999");
        HttpHelper.postSigned(getActivity(), "http://service.example/userCenter/API/v3/Book/getCollectionBookList.do", param, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                parseResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With nothing on screen, the error goes into the empty-state text; if items from
                // an earlier load are shown, they stay and a toast reports the error instead.
                if (collectionItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                }

            }

            private void parseResponse(String s) {
                if (s == null) {
                    return;
                }

                Gson gson = new Gson();
                Log.e("json", "json=" + s);
                BookCollectionListVo vo = gson.fromJson(s, BookCollectionListVo.class);
                //如果adapter里面还有数据，需要清空
                collectionItems.clear();
                // The list has just been cleared, so a non-zero errcode also leaves it empty and
                // shows the no-collection text; only errcode 0 refills it.
                if (vo.getErrcode() == 0) {
                    vo.getCount();
                    List<ListEntity> items = vo.getList();
                    collectionItems.addAll(items);
                    collectionAdapter.notifyDataSetChanged();

                    if (collectionItems.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setTextColor(Color.GRAY);
                        emptyText.setText("您还没有收藏图书！");
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setTextColor(Color.GRAY);
                    emptyText.setText("您还没有收藏图书！");
                }
            }
        });
    }


    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new CollectionRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // The same action string MyBooksFragment listens for, so one broadcast refreshes both
        // lists.
        filter.addAction("collection");
        activity.registerReceiver(refreshReceiver, filter);
    }


    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Unregisters from the activity captured in onCreateView, which is the one it was
            // registered on.
            activity.unregisterReceiver(refreshReceiver);
        }
    }


    /**
     * 刷新广播接收器
     */
    private class CollectionRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播时刷新列表
            loadCollection();
        }
    }
}
