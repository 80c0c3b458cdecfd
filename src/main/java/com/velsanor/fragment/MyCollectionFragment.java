/*
 * Shows the user's collected books in a list that is fetched from the server in a single request
 * and fetched again each time a broadcast with the action "collection" arrives. onCreateView
 * builds the adapter over collectionList, starts the first load and registers the receiver. Each
 * response clears and refills that same list. When the list ends up empty or the request fails,
 * the empty-state text is shown. The receiver stays registered until onDestroy.
 */
package com.velsanor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.adapter.BookCollectionAdapter;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookCollectionListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionFragment extends Fragment {

    private ListView listView;
    private BookCollectionAdapter collectionAdapter;
    private TextView emptyView;
    private CollectionRefreshReceiver collectionReceiver;
    /**
     * Given to the adapter in onCreateView and afterwards only changed in place with clear and
     * addAll, each change followed by notifyDataSetChanged.
     */
    private List<BookCollectionListVo.ListEntity> collectionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collection, null);
        listView = (ListView) view.findViewById(R.id.pull_list);
        emptyView = (TextView) view.findViewById(R.id.tv_nocollection);
        collectionAdapter = new BookCollectionAdapter(getActivity(), collectionList);
        listView.setAdapter(collectionAdapter);
        // The first load starts before the receiver exists, so a broadcast sent before this point
        // causes no reload.
        loadCollections();
        registerCollectionReceiver();
        return view;
    }

    private void registerCollectionReceiver() {
        // Unregistering any earlier instance before creating a new one keeps a single registered
        // receiver, so one broadcast never triggers several reloads.
        if (collectionReceiver != null) {
            getActivity().unregisterReceiver(collectionReceiver);
        }
        collectionReceiver = new CollectionRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("collection");
        getActivity().registerReceiver(collectionReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in registerCollectionReceiver, ending
        // broadcast-triggered reloads.
        getActivity().unregisterReceiver(collectionReceiver);
    }

    /**
     * 我的收藏接口
     */
    private void loadCollections() {
        HashMap<String, String> params = new HashMap<>();
        // The request sends no page number, so all entries come back as one page of up to 999
        // items.
        params.put("pageSize", "999");

        HttpHelper.postSigned(getActivity(), "https://app.bookshare.example/userCenter/API/v3/Book/getCollectionBookList.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // If nothing is listed yet, the busy message goes into the empty view; otherwise
                // the rows already shown stay and a short toast reports the failure.
                if (collectionList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                }
            }

            public void handleResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    Log.e("json", "json=" + response);
                    BookCollectionListVo bookCollectionListVo = gson.fromJson(response, BookCollectionListVo.class);
                    // The list is cleared before errcode is checked, so a non-zero errcode also
                    // leaves the list empty and falls through to the empty message.
                    collectionList.clear();
                    collectionAdapter.notifyDataSetChanged();
                    if (bookCollectionListVo.getErrcode() == 0) {
                        bookCollectionListVo.getCount();
                        List<BookCollectionListVo.ListEntity> bookList = bookCollectionListVo.getList();
                        collectionList.addAll(bookList);
                        collectionAdapter.notifyDataSetChanged();

                        // A success with an empty list takes the else branch and shows the same
                        // grey message as an error code.
                        if (collectionList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setTextColor(0xFF888888);
                            emptyView.setText("您还没有收藏图书！");
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setTextColor(0xFF888888);
                        emptyView.setText("您还没有收藏图书！");
                    }
                }
            }
        });
    }

    private class CollectionRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reruns the full load, replacing the current list with the server's
            // answer.
            loadCollections();
        }
    }
}
