/*
 * Lets the user pick a nearby place as their current address, using Baidu POI nearby search around
 * AppUtil.latitude and AppUtil.longitude. onCreate initializes the SDK, wires a pull-to-refresh,
 * auto-loading recycler over poiList and starts a keyword search. PoiSearchListener replaces
 * poiList with each result and toggles the empty view, progress dialog and no-more state. Typing
 * in the search box reruns the search with that text. Picking a row, or the no-address row, ends
 * the activity with RESULT_OK and extras whose isAddress flag tells the two cases apart; callers
 * launch it through start for a result.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppUtil;
import com.app.dialog.DialogHelper;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.view.ClearEditText;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentAddrActivity extends BaseActivity {

    private CurrentAddrActivity activity;

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private RelativeLayout searchLayout;
    private ClearEditText searchEdit;

    private AutoLoadRecyclerView recyclerView;
    private PoiRecyclerAdapter poiAdapter;
    private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();

    /**
     * Result count requested per search; loading more grows it by 20 and fetches again from the
     * start rather than asking for a next page.
     */
    private int pageSize = 20;
    private PoiSearch poiSearch;


    /**
     * Makes searchPoi show the progress dialog for the first search only.
     */
    private boolean firstLoad = true;
    /**
     * Set from the last result; onLoad searches again only while it is true, and clears it after
     * issuing that search.
     */
    private boolean hasMore;

    private ProgressDialog progressDialog;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized before the layout is inflated and before
        // PoiSearch.newInstance is called further down.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_current_addr);
        // Keeps the keyboard hidden when the screen opens, even though the layout contains a
        // search box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        handler = new Handler();
        progressDialog = DialogHelper.createProgressDialog(activity, "获取定位中···", true);

        initTopBar();

        searchLayout = (RelativeLayout) findViewById(R.id.rel_edit_search);

        RelativeLayout addrLayout = (RelativeLayout) findViewById(R.id.rel_addr_no);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.listview_current);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));

        poiAdapter = new PoiRecyclerAdapter(activity, poiList, R.layout.currentaddr_item);
        recyclerView.setAdapter(poiAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the list is cleared, pageSize goes back to 20 and the
                // default keyword is searched again; refreshComplete runs right after the request
                // is sent, not when the results arrive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poiList.clear();
                        pageSize = 20;

                        // Refresh always uses the fixed residential-compound keyword, never the
                        // search box text.
                        searchPoi("小区");

                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Loading more stays off until the first result decides whether more places exist.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(final int currentPage) {

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: after a first result of 20 places, hasMore is true, so pageSize
                        // becomes 40 and the search returns the first 40 places, which replace
                        // poiList.
                        if (hasMore) {
                            pageSize += 20;
                            searchPoi("小区");
                            // Cleared right after issuing the search; the next non-empty result
                            // sets it back to true.
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 1));
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
        // The first search runs even when no location is known; the check below only adds the
        // failure message.
        searchPoi("小区");


        // Zero for both coordinates is treated as having no location fix.
        if (AppUtil.latitude == 0 && AppUtil.longitude == 0) {
            emptyText.setText("获取定位失败");
            emptyLayout.setVisibility(View.VISIBLE);
        }

        searchEdit = (ClearEditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-blank text starts a search, so clearing the box keeps the last results.
                // pageSize is not reset, so typing after loading more requests that larger count.
                if (s.toString().trim().length() > 0) {
                    poiList.clear();
                    searchPoi(searchEdit.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The no-address row returns RESULT_OK with isAddress false and no coordinates.
        addrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isAddress", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void searchPoi(String key) {
        if (firstLoad) {
            firstLoad = false;
            progressDialog.show();
        }
        LatLng point = new LatLng(AppUtil.latitude, AppUtil.longitude);
        // Nearby search around the stored coordinates within a 1000-metre radius, asking for
        // pageSize results; the results arrive later in PoiSearchListener.onGetPoiResult.
        poiSearch.searchNearby(new PoiNearbySearchOption().keyword(key).location(point).radius(1000).pageCapacity(pageSize));
    }

    class PoiRecyclerAdapter extends BaseRecyclerAdapter<PoiInfo> {
        public PoiRecyclerAdapter(Context mContext, ArrayList<PoiInfo> mDatas, int mLayoutId) {
            super(mContext, mDatas, mLayoutId);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final PoiInfo poi, int position) {
            // Binds the address and name; the click listener captures this row's poi, so each row
            // returns its own location.
            TextView tvAddr = (TextView) holder.getView(R.id.tv_addr);
            TextView tvAddrName = (TextView) holder.getView(R.id.tv_addr_name);
            tvAddr.setText(poi.address);
            tvAddrName.setText(poi.name);

            holder.getView(R.id.rel_addr).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the chosen place's latitude, longitude and address with isAddress
                    // true, then closes.
                    Intent intent = new Intent();
                    intent.putExtra("isAddress", true);
                    intent.putExtra("latitude", poi.location.latitude);
                    intent.putExtra("longitude", poi.location.longitude);
                    intent.putExtra("address", poi.address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }


    class PoiListAdapter extends BaseAdapter {
        List<PoiInfo> items;

        private PoiListAdapter(List<PoiInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.currentaddr_item,  null);
            }

            TextView tvAddr = (TextView) BaseViewHolder.get(convertView, R.id.tv_addr);
            TextView tvAddrName = (TextView) BaseViewHolder.get(convertView, R.id.tv_addr_name);
            final PoiInfo poi = items.get(position);
            tvAddr.setText(poi.address);
            tvAddrName.setText(poi.name);

            return convertView;
        }

    }

    private void initTopBar() {
        TextView tvContent = (TextView) findViewById(R.id.top_bar_content);
        Button tvNext = (Button) findViewById(R.id.top_bar_next);
        tvContent.setText("当前位置");
        tvNext.setText("搜索");

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only reveals the search box; searching starts from the text watcher
                // as the user types.
                searchLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here sets no result, so the caller receives the default cancelled
                // result.
                finish();
            }
        });
    }

    private class PoiSearchListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {

            // A non-empty list replaces poiList wholesale, which matches the way loading more
            // re-fetches a larger first page.
            final List<PoiInfo> data = poiResult.getAllPoi();
            if (!DataUtil.isEmpty(data)) {
                poiList.clear();
                poiList.addAll(data);
                // Inside this branch data is non-empty, so hasMore is always set to true here.
                hasMore = data.size() != 0 ? true : false;
                recyclerView.setNoMore(false);
                // Fewer than 20 places turns loading more off; with pageSize 40 and 30 places it
                // stays on.
                if (data.size() < 20) {
                    recyclerView.setNoMore(true);
                }
            } else {
                hasMore = false;
            }
            // An empty list waits one second before dismissing the dialog and showing the empty
            // message; poiList is checked again inside the Runnable because a later result may
            // have filled it in the meantime.
            if (poiList.size() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (poiList.size() == 0) {
                            // Non-blank search text means a keyword search found nothing;
                            // otherwise the message reports a location failure and suggests
                            // pulling to refresh.
                            if (!searchEdit.getText().toString().trim().equals("")) {
                                emptyText.setText("没有找到你的位置");
                            } else {
                                emptyText.setText("获取定位失败,下拉刷新重新获取");
                            }

                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    }
                }, 1000);
            } else {
                // With results present, the dialog is dismissed at once and the empty layout
                // hidden.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                emptyLayout.setVisibility(View.GONE);
            }

            // This final no-more state overrides the earlier calls. When the empty branch ran,
            // hasMore is false, so data.size() is not evaluated. Example: 20 places with hasMore
            // true keeps loading on, while 12 places turns it off.
            recyclerView.setNoMore(!hasMore || data.size() < 20);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    }


    /**
     * Launches for a result; the caller reads isAddress and, when it is true, latitude, longitude
     * and address from the returned Intent.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CurrentAddrActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
