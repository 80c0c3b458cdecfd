/*
 * Lists the current user's uploaded books in a paged list with pull-to-refresh and load-more,
 * filtered by a status picked in BookStateDialog. Every reload goes through loadBooks, which reads
 * the shared pageNow and bookStatusFilter fields, posts the request, and in its callback fills
 * bookList, which the adapter shows. Refresh, load-more, a returned filter and a "myoldbook"
 * broadcast each reset or advance pageNow before calling loadBooks. firstLoad decides whether the
 * spinner appears, and hasMore gates the next page. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.OldBookAdapter;
import com.app.dialog.BookStateDialog;
import com.app.dialog.DialogHelper;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.OldBookList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTaoShuActivity extends BaseActivity {

    /**
     * Matched against the result code in onActivityResult so only the BookStateDialog result
     * changes the filter.
     */
    private int requestCode = 1;
    private AutoLoadRecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so it is only cleared and filled in place and
     * then notified, never replaced.
     */
    private ArrayList<OldBookList.ListEntity> bookList = new ArrayList<>();
    private OldBookAdapter adapter;
    private Handler handler;
    /**
     * The page number sent with each request starts at 1; a response for page 1 replaces the list
     * instead of appending to it.
     */
    private int pageNow=1;
    /**
     * Set to true by any non-empty response and set back to false when a load-more uses it, so a
     * second load-more cannot ask for another page before the pending one answers.
     */
    private boolean hasMore;
    private MyTaoShuActivity activity;
    /**
     * Status label chosen in BookStateDialog; with "全部" no bookStatus is sent and the empty state
     * becomes an upload prompt.
     */
    private String bookStatusFilter = "全部";
    /**
     * True only for the first load and after a filter change, so refresh, load-more and broadcast
     * reloads run without the spinner.
     */
    private boolean firstLoad=true;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private ProgressDialog progressDialog;
    private TaoShuBookReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tao_shu);
        activity = this;
        handler=new Handler();
        // Created before loadBooks runs, because loadBooks shows it on the first call.
        progressDialog=DialogHelper.createSpinnerDialog(activity,"加载中···",true);
        initTopBar();
        initViews();
        loadBooks();
        registerBookReceiver();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_mytaoshu);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));

        adapter = new OldBookAdapter(activity, bookList, R.layout.mytaoshu_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            // After a 1 s delay the list is emptied at once and page 1 is requested;
            // completeRefresh runs right after the request is sent, so the indicator stops before
            // the data arrives.
            @Override public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        bookList.clear();
                        adapter.notifyDataSetChanged();
                        pageNow = 1;
                        loadBooks();
                        recyclerView.completeRefresh();// 完成刷新
                    }
                }, 1000);
            }
        });

        // Load-more stays off until a response with at least 10 items turns it back on.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true and load-more is
                        // on; a load-more then asks for page 2 and clears hasMore; if page 2
                        // returns 4 items, fewer than 10 turns load-more off again.
                        if(hasMore){
                            pageNow++;
                            loadBooks();
                            hasMore=false;
                        }else {
                            recyclerView.setNoMore(true);
                        }

                        recyclerView.completeLoadMore();// 完成加载更多
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 10));
        // The empty text only acts under the "全部" filter, where it is an upload prompt; it opens
        // the barcode scanner with the addoldbook flag.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (bookStatusFilter.equals("全部")) {
                    new AlertDialog.Builder(activity).setMessage("扫描图书条形码上传").setCancelable(
                        false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, MipcaActivityCapture.class);
                            intent.putExtra("addoldbook", true);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        });
    }

    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        title.setText("发起漂流");
        Button next = (Button) findViewById(R.id.top_bar_next);
        next.setText("状态");
        View back = findViewById(R.id.top_back_bg);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The current filter is sent so the dialog can show it; the choice comes back through
        // onActivityResult.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, BookStateDialog.class);
                intent.putExtra("className", bookStatusFilter);
                intent.putExtra("from", "我的书吧");
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            bookStatusFilter = data.getStringExtra("className");
            // The list is not cleared here: pageNow 1 makes the response handler clear it, so old
            // rows stay visible until new ones arrive.
            pageNow = 1;
            firstLoad=true;
            loadBooks();
        }
    }

    /**
     * Sends the uploader id, an optional status code and the page number, then updates the list,
     * the empty state and the load-more footer from the response.
     */
    private void loadBooks() {
        if(firstLoad){
            progressDialog.show();
        }

        // Cleared before the request is sent, so any later call skips the spinner until something
        // sets firstLoad again.
        firstLoad=false;
        HashMap<String, String> bookDetail = new HashMap<>();
        bookDetail.put("uploaderId", AppCache.getPersonId2());
        // "未漂书" maps to "00", "待完善" maps to "-1", and any other label that is not "全部" maps to
        // "02".
        if (!bookStatusFilter.equals("全部")) {
            if (bookStatusFilter.equals("未漂书")) {
                bookDetail.put("bookStatus", "00");
            } else if (bookStatusFilter.equals("待完善")) {
                bookDetail.put("bookStatus", "-1");
            } else {
                bookDetail.put("bookStatus", "02");
            }
        }
        List<HashMap<String, String>> data = new ArrayList<>();
        data.add(bookDetail);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // Gson turns the one-element list into "[{...}]"; removing the first and last characters
        // leaves the single object, e.g. [{"uploaderId":"7"}] becomes {"uploaderId":"7"}.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        params.put("pageNow",pageNow+"");
        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/Book/getOldBook.do", params, new StringCallback() {
            @Override public void onResponse(Object response) {
                handleResponse((String) response);
            }

            // On error only the spinner and a toast change; the list and page number stay as they
            // were.
            @Override public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String s) {
                if (s != null) {
                    try {
                        if(pageNow==1) {
                            bookList.clear();
                        }
                        OldBookList result = new Gson().fromJson(s, OldBookList.class);
                        if (result.getErrcode() == 0) {
                            List<OldBookList.ListEntity> list = result.getList();
                            bookList.addAll(list);
                            // Any non-empty page allows one more load-more, but a page with fewer
                            // than 10 items also turns load-more off, so 10 acts as the page size.
                            hasMore=list.size()!=0;
                            recyclerView.setNoMore(false);
                            if(list.size()<10){
                                recyclerView.setNoMore(true);
                            }
                            // Checks the whole list, not just this page, so the empty view appears
                            // only when there are no books at all.
                            if(bookList.size()==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                if(bookStatusFilter.equals("全部")){
                                    emptyText.setText(Html.fromHtml("还未上传图书，马上<font color='#57B4F7'>上传</font>"));
                                }else{
                                    emptyText.setText("没有相关图书");
                                }
                            }else{
                                emptyLayout.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShort(activity, result.getErrmsg());
                        }
                    } catch (Exception e) {
                    }
                    // Also reached after an exception inside the try block, so the spinner closes
                    // even when the response cannot be parsed.
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // receiver is set in onCreate through registerBookReceiver, so it is registered by the
        // time the activity is destroyed.
        unregisterReceiver(receiver);
    }

    private void registerBookReceiver() {
        receiver = new TaoShuBookReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("myoldbook");
        registerReceiver(receiver, filter);
    }

    /**
     * Reloads from page 1 whenever a "myoldbook" broadcast arrives; unlike refresh there is no
     * delay, and the spinner does not appear because firstLoad is already false.
     */
    private class TaoShuBookReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            bookList.clear();
            adapter.notifyDataSetChanged();
            pageNow = 1;
            loadBooks();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyTaoShuActivity.class);
        context.startActivity(intent);
    }
}
