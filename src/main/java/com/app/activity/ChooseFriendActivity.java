/*
 * Lists the pending lend requests for one book and lets the uploader pick a requester to lend it
 * to. The book id and the new status arrive as intent extras. loadLendRequests posts a paged query
 * and adds the results to lendRequests, which LendRequestAdapter renders. Pull-down goes back to
 * page 1, and pull-up moves pageNow forward until an empty page sets isLastPage. Tapping a row's
 * agree view opens showConfirmDialog; confirming calls updateBookStatus, which sends a broadcast
 * and closes the activity on success.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.LentReqList;
import com.database.bean.LentReqList.ListEntity;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.library.activity.BookDetailsActivity;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 选择借阅人
 */

public class ChooseFriendActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Set by each successful response. It becomes true once a page comes back with no rows, and
     * from then on pull-up stops sending requests.
     */
    private boolean isLastPage;
    private String TAG = ChooseFriendActivity.class.getName();
    private TextView emptyView;
    private ListView listView;
    private LendRequestAdapter adapter;
    /**
     * The 1-based page sent with each request. Pull-up advances it, pull-down resets it, and it
     * steps back when a later page fails.
     */
    private int pageNow = 1;
    private PullToRefreshListView refreshListView;
    //图书id
    private String bookId;
    //新图书状态
    private String bookStatus;
    /**
     * Holds the rows of every page loaded so far, in arrival order. The adapter reads this list
     * directly, so each change is followed by notifyDataSetChanged.
     */
    private List<ListEntity>  lendRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lent);
        Intent intent= getIntent();
        // The extras are read before loadLendRequests runs because the request filters by bookId.
        // bookStatus is only kept so it can be sent when a requester is confirmed.
        bookStatus=intent.getStringExtra("bookStatus");
        bookId=intent.getStringExtra("bookId");
        initTopBar();
        // The views and the adapter must exist before the first load, because its callback uses
        // emptyView, adapter and refreshListView.
        initViews();
        loadLendRequests();
    }




    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview_lent);
        emptyView = (TextView) findViewById(R.id.tv_nolent);
        QYApplication.initPullRefreshShort(refreshListView, this, false, true, TAG);
        listView = refreshListView.getRefreshableView();
        adapter = new LendRequestAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * 读取借阅申请列表
     */
    private void loadLendRequests() {
        // The filter asks for requests with reqStatus "00" on this book, uploaded by the current
        // user.
        Map<String,String> personKey = new HashMap<>();
        personKey.put("reqStatus", "00");
        personKey.put("uploaderId", AppCache.getPersonId2());
        personKey.put("bookId",bookId);
        List<Map<String,String>> param = new ArrayList<>();
        param.add(personKey);
        Gson gson = new Gson();
        String content = gson.toJson(param);
        // Gson writes the one-element list as [{...}]. Dropping the first and last characters
        // leaves the single JSON object, so [{"bookId":"7"}] becomes {"bookId":"7"}, which is sent
        // as bizParms.
        String biz = content.substring(1, content.length() - 1);
        Map<String,String> mapPara = new HashMap<>();
        mapPara.put("bizParms", biz);
        mapPara.put("pageNow",pageNow+"");
        mapPara.put("pageSize","20");//每页数量
        HttpHelper.postSigned(this, "http://server.example/userCenter/API/v3/Book/getBookLendReq.do", mapPara, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed later page is stepped back so the next pull-up asks for the same page
                // again. Page 1 is never lowered.
                if (pageNow > 1) {
                    pageNow--;
                }
                QYApplication.finishPullRefresh(refreshListView, TAG);
                ToastUtil.showShort(ChooseFriendActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // An empty body leaves the list as it is. A nonzero errcode skips the merge but
                // still ends the refresh animation.
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    LentReqList lentList = gson.fromJson(response, LentReqList.class);
                    if (lentList.getErrcode() == 0) {
                        List<ListEntity> list = lentList.getList();
                        // Page 1 replaces the earlier rows, while later pages are appended to
                        // them.
                        if (pageNow == 1) {
                            lendRequests.clear();
                        }
                        lendRequests.addAll(list);
                        // Only an empty page marks the end. A short but non-empty page does not,
                        // so one more pull-up is needed to find that nothing is left.
                        isLastPage=list.size()==0?true:false;
                        // The empty view follows the whole accumulated list, not just this page.
                        if(lendRequests.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    QYApplication.finishPullRefresh(refreshListView, TAG);
                }
            }


        });

    }

    /**
     * 显示借阅确认框
     */
    private void showConfirmDialog(String message,final String bookId,final String bookStatus,final String lendPersonId) {
        // The dialog is not cancelable, so it closes only through one of its buttons. The positive
        // listener captures the final parameters.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming in this dialog is the only path to updateBookStatus.
                updateBookStatus(bookId, bookStatus, lendPersonId);


            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
        builder.create();
    }


    /**
     * Posts the book id, the chosen requester and the new status, packed into bizParms by the same
     * list-and-strip step as loadLendRequests.
     */
    private void updateBookStatus(String bookId,String bookStatus,String lendPersonId) {
        Map<String,String> personKey = new HashMap<>();
        personKey.put("bookId",bookId);
        personKey.put("lendPersonId",lendPersonId);
        personKey.put("bookStatus",bookStatus);
        List<Map<String,String>> param = new ArrayList<>();
        param.add(personKey);
        Gson gson = new Gson();
        String content = gson.toJson(param);
        String biz = content.substring(1, content.length() - 1);
        Map<String,String> mapPara = new HashMap<>();
        mapPara.put("bizParms", biz);
        HttpHelper.postSigned(this, "http://server.example/userCenter/API/v3/Book/updateBookStatus.do", mapPara, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(ChooseFriendActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int errcode = obj.getInt("errcode");
                        String errmsg = obj.getString("errmsg");
                        if (errcode == 0) {
                            // On success, a broadcast with action myoldbook is sent before the
                            // activity finishes, so receivers registered for that action can react
                            // to the change.
                            final Intent intent = new Intent();
                            intent.setAction("myoldbook");
                            sendBroadcast(intent);

                            ToastUtil.showShort(ChooseFriendActivity.this, "谢谢，希望您能尽快把书给借阅者");
                            finish();
                        } else {
                            // A nonzero errcode shows the server's errmsg and keeps the activity
                            // open, so another requester can still be chosen.
                            ToastUtil.showShort(ChooseFriendActivity.this, errmsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }


        });

    }


    private void initTopBar() {
        TextView tv = (TextView) findViewById(R.id.top_bar_content);

        Button btn1 = (Button) findViewById(R.id.top_bar_next);
        btn1.setVisibility(View.INVISIBLE);
        tv.setText("申请列表");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launcher for this screen. status becomes bookStatus, and bookId selects whose requests are
     * listed.
     */
    public static void start(Context context, String status,String bookId) {
        Intent intent = new Intent(context, ChooseFriendActivity.class);
        intent.putExtra("bookStatus",status);
        intent.putExtra("bookId",bookId);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 replaces the old rows when its response arrives, so they stay shown until then.
        pageNow = 1;
        loadLendRequests();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another request is sent only while no empty page has been seen. After an empty page, the
        // refresh ends at once and a toast is shown instead.
        if(!isLastPage){
            pageNow++;
            loadLendRequests();
            isLastPage=false;
        }else{//没有数据后不允许上拉
            QYApplication.finishPullRefresh(refreshListView,TAG);
            Toast.makeText(ChooseFriendActivity.this,"没有可以显示的数据",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders one row per entry of lendRequests, where the position is the index into that list.
     */
    class LendRequestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lendRequests.size();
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
            if(convertView==null){
                // A row is inflated only when no recycled view is passed in. BaseViewHolder.get
                // then looks up the child views by id.
                convertView=getLayoutInflater().inflate(R.layout.choosefriend_item,null);//填充item布局
            }
            TextView request=BaseViewHolder.get(convertView,R.id.tv_lent_name);
            TextView requestTime=BaseViewHolder.get(convertView,R.id.tv_lent_time);
            final TextView agree=BaseViewHolder.get(convertView,R.id.tv_agree);
           TextView bookName=BaseViewHolder.get(convertView,R.id.tv_bookname);
            final List<ListEntity>  entity = lendRequests;
            // The listeners below capture this row's entry. Because each getView call sets new
            // listeners, a recycled view always acts on its current position.
            final ListEntity lent= entity.get(position);
            request.setText("  "+lent.getReqPersonUserName());
            // The creation time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time
            // zone.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=new Date(entity.get(position).getCreateTime());
            requestTime.setText("申请时间:  "+timeFormat.format(date));
            if(!DataUtil.isEmpty(entity.get(position).getTitle())){
                bookName.setText("图书名称:  "+entity.get(position).getTitle());
            }
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The book id comes from the row, but the status is the one passed to the
                    // activity.
                    showConfirmDialog("您确定要把图书借给该好友吗?", lent.getBookId(), bookStatus,lent.getReqPersonId());
                }
            });
            request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name opens the requester's profile. Tapping elsewhere on the row
                    // opens the book, but only when the row has a book id.
                    MyPersonInfoDetailActivity.start(ChooseFriendActivity.this, lent.getReqPersonId());
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lent.getBookId()!=null){
                        BookDetailsActivity.launch(ChooseFriendActivity.this,lent.getBookId());
                    }
                }
            });
            return convertView;
        }
    }
}
