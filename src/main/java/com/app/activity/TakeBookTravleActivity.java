/*
 * Lists travel footprint comments ten per page in an auto-loading recycler view, under a header
 * grid that shows up to three hot books. onCreate builds the top bar and the list with its header,
 * which starts the hot-book request. It then requests page one and registers a broadcast receiver.
 * Pull-to-refresh, the "TakeBookTravleActivity" broadcast and load-more all call loadFootComments,
 * sharing footComments, pageNum and hasMore with its callback. Reset paths clear the list and set
 * pageNum to 1, while load-more advances pageNum only when the last response set hasMore. onStop
 * stops a voice clip the adapter is playing, and onDestroy unregisters the receiver.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.VoiceFootCommentAdapter;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DridtingHotBookListVo;
import com.database.bean.TakeBookTravleListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 带着书去旅行
 */

public class TakeBookTravleActivity extends BaseActivity {


    /**
     * Kept so that anonymous listeners and callbacks can reach the activity, because inside them
     * `this` is the listener.
     */
    private TakeBookTravleActivity activity;
    /**
     * Created on the UI thread in onCreate; the refresh and load-more listeners use it to run
     * their work 1000 ms later on that thread.
     */
    private Handler handler;
    /**
     * The same list instance is handed to travelAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<TakeBookTravleListVo.FootCommentListBean> footComments=new ArrayList<>();
    /**
     * One-based page index, sent as "pageNow"; reset paths set it back to 1 and load-more
     * increments it.
     */
    private int pageNum=1;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Set by each successful response: true when the page held at least one item. The load-more
     * runnable consumes it and clears it.
     */
    private boolean hasMore;
    private VoiceFootCommentAdapter travelAdapter;
    private NoScrollGridView hotBookGrid;
    private TopBooksAdapter hotBookAdapter;
    /**
     * Shared by reference with TopBooksAdapter; the response handler only appends to it.
     */
    private List<DridtingHotBookListVo.ListBean> hotBooks=new ArrayList<>();
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_book_travle);
        activity = this;
        handler = new Handler();
        initTopBar();
        initRecyclerView();
        loadFootComments();
        // Registered last; onDestroy unregisters this same instance.
        registerRefreshReceiver();
    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        tvTitle.setText("带着书去旅行");
        Button btnSave = (Button) findViewById(R.id.top_bar_next);
        btnSave.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initRecyclerView() {
        recyclerView= (AutoLoadRecyclerView) findViewById(R.id.rcv_travle);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        travelAdapter=new VoiceFootCommentAdapter(activity,footComments,R.layout.booktravle_item);
        recyclerView.setAdapter(travelAdapter);
        // Building the header also starts loadHotBooks, so the hot-book request runs in parallel
        // with the first footprint request.
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the 1000 ms delay it clears the list, resets to page 1 and reloads.
                // completeRefresh is called right after the request is sent, not when the response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footComments.clear();
                        travelAdapter.notifyDataSetChanged();
                        pageNum=1;
                        loadFootComments();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts switched off; handleResponse switches it back on once a page with items
        // arrives.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int position) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true and page 2 is
                        // requested. hasMore is then cleared, so a second onLoad before that
                        // response arrives cannot skip page 3.
                        if (hasMore) {
                            pageNum++;
                            loadFootComments();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        // Called right after the request is sent; the no-more state is settled
                        // later by handleResponse.
                        recyclerView.completeLoad();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 10));
        // The add button opens the book picker of the drift flow.
        findViewById(R.id.img_add_travle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingChooseBookActivity.launch(activity);
            }
        });
    }


    //获取足迹信息
    private void loadFootComments() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNow",""+pageNum);
        // The fixed page size of 10 matches the `list.size()<10` last-page check in
        // handleResponse.
        map.put("pageSize","10");
        HttpHelper.postSigned(activity, "https://api.example/userCenter/API/v3/bookDrift/getFootComment.do?",
                map, new StringCallback() {
                    @Override
                    public void onResponse(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShort(activity,R.string.server_is_busy);
                        recyclerView.setNoMore(true);
                    }

                    public void handleResponse(String json) {
                        // An empty body changes nothing: no toast, no footer change and no redraw.
                        if (!DataUtil.isEmpty(json)) {
                            TakeBookTravleListVo vo = new Gson().fromJson(json, TakeBookTravleListVo.class);
                            // Errcode 0 means success; any other code stops load-more and shows
                            // the server's errmsg.
                            if(vo.getErrcode()==0){
                                if(!DataUtil.isEmpty(vo.getFootCommentList())){
                                    List<TakeBookTravleListVo.FootCommentListBean> list = vo.getFootCommentList();
                                    footComments.addAll(list);
                                    //根据是否有更新来做加载更多依据
                                    hasMore= list.size()!=0;
                                    // Load-more is switched on first, and the size check below
                                    // switches it off again for a short page. For example, 7 items
                                    // leave no-more set, while 10 keep loading on.
                                    recyclerView.setNoMore(false);
                                    //判断是否到最后一页
                                    if (list.size()<10){
                                        recyclerView.setNoMore(true);
                                    }
                                }else{
                                    recyclerView.setNoMore(true);
                                }
                            }else{
                                recyclerView.setNoMore(true);
                                ToastUtil.showShort(activity,vo.getErrmsg());
                            }
                            // Runs on the error branches too, so a list cleared by a refresh is
                            // redrawn even when nothing new arrived.
                            travelAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private View createHeaderView() {
        // Inflated with no parent and then handed to addHeaderView. The grid and its adapter are
        // created here, so loadHotBooks has targets when its callback runs.
        View view= getLayoutInflater().inflate(R.layout.travle_head,null);
        hotBookGrid= (NoScrollGridView) view.findViewById(R.id.grid_travle_book);
        hotBookAdapter=new TopBooksAdapter(hotBooks);
        hotBookGrid.setAdapter(hotBookAdapter);
        loadHotBooks();
        return view;
    }
    //获取热门图书
    private void loadHotBooks() {
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty parameter map, so the hot-book list has no paging.
        HttpHelper.postSigned(activity, "https://api.example/userCenter/API/v3/bookDrift/queryBookListByFeeStat.do?",
                map, new StringCallback() {
                    @Override
                    public void onResponse(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the whole grid is hidden rather than shown empty.
                        hotBookGrid.setVisibility(View.GONE);
                    }

                    public void handleResponse(String json) {
                        if (!DataUtil.isEmpty(json)) {
                            DridtingHotBookListVo vo = new Gson().fromJson(json, DridtingHotBookListVo.class);
                            if(vo.getErrcode()==0){
                                List<DridtingHotBookListVo.ListBean> list=vo.getList();
                                // Appends without clearing, because the header and this request
                                // are created only once per activity.
                                hotBooks.addAll(list);
                                hotBookAdapter.notifyDataSetChanged();
                                // Visibility follows the accumulated list, so a successful but
                                // empty reply hides the grid.
                                if (hotBooks.size()==0){
                                    hotBookGrid.setVisibility(View.GONE);
                                }else{
                                    hotBookGrid.setVisibility(View.VISIBLE);
                                }
                            }else{
                                hotBookGrid.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Grid adapter over hotBooks that never shows more than three cells.
     */
    class TopBooksAdapter extends BaseAdapter {

        private  List<DridtingHotBookListVo.ListBean> books;
        private TopBooksAdapter(List<DridtingHotBookListVo.ListBean> books) {
            this.books=books;
        }
        @Override
        public int getCount() {
            // Caps the count; for example, 5 books give 3 cells and 2 books give 2.
            if (books.size()>3){
                return 3;
            }else{
                return books.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Cells read their data straight from books in getView, so getItem and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is passed in; child lookups go through
            // BaseViewHolder.get.
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.booktravle_top_itm,null);
            }
            ImageView bookImg= BaseViewHolder.get(convertView,R.id.img_book_conver);
            TextView numTxt=BaseViewHolder.get(convertView,R.id.tv_num_foot_book);
            TextView titleTxt=BaseViewHolder.get(convertView,R.id.tv_book_name);
            // Final so that the click listener below can capture this cell's book.
            final DridtingHotBookListVo.ListBean  book=books.get(position);
            if (!DataUtil.isEmpty(book.getThumbnailPath())) {
                ImageLoader2.displayImage(book.getThumbnailPath(),bookImg, ImageLoader2.bookOptions);
            }else{
                // Sets the default cover explicitly so that a recycled cell does not keep the
                // previous book's image.
                bookImg.setImageResource(R.drawable.pic_default_book);
            }
            // Two-line label built from the footprint count (getFeeCnt) and the count of people
            // who picked up the drift (getPersonCnt).
            numTxt.setText(book.getFeeCnt()+"个足迹\n"+book.getPersonCnt()+"人接漂");
            if (!DataUtil.isEmpty(book.getTitle())) {
                titleTxt.setText(book.getTitle());
            }else{
                // Clears the title so that a recycled cell does not show stale text.
                titleTxt.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BookFootMapActivity for the tapped book's id.
                    BookFootMapActivity.start(activity,book.getId());
                }
            });
            return convertView;
        }
    }

    public static void start(Context activity) {
        Intent intent=new Intent(activity,TakeBookTravleActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止音频播放
        if (travelAdapter.mediaPlayer!=null){
            if (travelAdapter.mediaPlayer.isPlaying()){
                travelAdapter.mediaPlayer.stop();
                travelAdapter.mediaPlayer.release();
                travelAdapter.mediaPlayer=null;
                travelAdapter.isPlaying=false;
                if (travelAdapter.travelIcon==true){
                    travelAdapter.playIcon.setImageResource(R.drawable.img_travlevoice_list);
                }else{
                    travelAdapter.playIcon.setImageResource(R.drawable.img_voice_list);
                }
            }
        }
        if (travelAdapter.timer!=null){
            // When the adapter has a timer, this sends empty message 0 to the adapter's own
            // handler.
            travelAdapter.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Does the same reset as pull-to-refresh, but at once and without completeRefresh.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            footComments.clear();
            travelAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadFootComments();
        }
    }
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast sent with this action string makes the list reload from page one.
        filter.addAction("TakeBookTravleActivity");
        registerReceiver(refreshReceiver, filter);
    }
}
