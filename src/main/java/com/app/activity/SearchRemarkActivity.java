package com.app.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.adapter.BookCommentAdapter3;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.BookCommentVo;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches book reviews by one typed value and shows them in an AutoLoadRecyclerView. initData
 * sets up the top bar and then the views. The search button sends non-empty text to
 * searchComments. searchComments uses ApiClient with lifecycle binding and IO-to-main scheduling.
 * It shows a loading state when subscribed and hides it when a result or an error arrives. A
 * non-empty result replaces commentList in place and refreshes the adapter. An empty result hides
 * the list and puts a not-found message in loadingText.
 */
public class SearchRemarkActivity extends AppBaseActivity {


    private EditText searchEdit;
    private ArrayList<TextView> tabs;
    private ArrayList<TextView> tabViews;
    private int tabIndex;
    private InputMethodManager inputMethodManager; //输入法管理器
    private SharedPreferences preferences;  //首选项
    private LinearLayout loadingLayout; //加载界面的View
    private AutoLoadRecyclerView recyclerView;  //书评列表Rcv
    private BookCommentAdapter3 adapter; //书评列表的Adapter
    private TextView loadingText;   //加载页面的文字显示
    private int startPage = 0;
    private int pageNum = 1;
    private ProgressBar progressBar;    //加载页面的进度条
    /**
     * Given to the adapter at creation; searchComments replaces its contents in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> commentList = new ArrayList<>(); //书评列表数据
    private Handler handler;
    private int lastPage = 1;
    private TextView searchButton;  //搜索按钮
    private boolean isLoading;

    @Override
    protected void initData() {
        initTopBar();
        initViews();
    }


    private void initTopBar() {
        TextView mTvContent = (TextView) findViewById(R.id.top_bar_content);
        mTvContent.setText("搜索书评");///设置中间文字
        Button mButton = (Button) findViewById(R.id.top_bar_next);
        mButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.fl_loadding);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        loadingText = (TextView) findViewById(R.id.tv_load);
        searchButton = (TextView) findViewById(R.id.tv_oldbok_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        tabs = new ArrayList<>();
        tabViews = new ArrayList<>();
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting_pool);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new BookCommentAdapter3(this, commentList, R.layout.new_com_item, "BookCommenActivity");

        recyclerView.addDivider(new DividerItemDecoration(this, dev.utils.R.color.white, 0));
        /**
         * 搜索点击事件
         */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the raw text without trimming, so only a zero-length entry is rejected; a
                // single space has length 1 and is sent.
                String num = searchEdit.getText().toString();
                if (num.length() <= 0) {
                    ToastUtil.showShort(SearchRemarkActivity.this, "搜索不能为空");
                } else {
                    pageNum = 1;
                    searchComments(num);
                }
            }
        });
        // Loading is off, no-more is set and refresh is disabled. This fits searchComments, which
        // fetches one list per search with no page parameter.
        recyclerView.setAdapter(adapter);
        recyclerView.setIsLoading(false);
        recyclerView.setNoMore(true);
        recyclerView.setRefreshEnable(false);
    }

    /**
     * The Disposable from subscribe is not kept; the subscription ends through bindToLifecycle
     * instead.
     */
    @SuppressLint("CheckResult")
    private void searchComments(final String num) {
        Map<String, String> map = new HashMap<String, String>(16);
        map.put("num", num);
        // Posts num and asks ApiClient for the value under the "list" key, parsed as ListBean
        // items.
        ApiClient.getInstance()
                .postList("http://api.campus.example/userCenter/API/v3/bookReview/getBookReviewByNum.do",
                        map, BookCommentVo.DataBean.ListBean.class, "list")
                .compose(this.bindToLifecycle())// 根据生命周期管理 Rx 绑定
                .compose(RxSchedulers.ioToMain())//  线程调度器变换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs before the request starts, so the loading view covers the wait;
                        // both consumers below call hideLoading first.
                        showLoading("努力加载中...", false);
                    }
                }).subscribe(new Consumer<List<BookCommentVo.DataBean.ListBean>>() {
            @Override
            public void accept(List<BookCommentVo.DataBean.ListBean> listBeans) throws Exception {
                hideLoading();
                // Non-empty results replace the old list. Otherwise the old items stay in
                // commentList, but the list view is hidden and the not-found text is set.
                if (CollectionUtils.isNotEmpty(listBeans)) {
                    commentList.clear();
                    commentList.addAll(listBeans);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadingText.setText("查不到该书评");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                // Errors show the throwable's message as a toast; the list is left as it was.
                showToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected int getLayoutId() {
        // Layout the base class inflates for this screen.
        return R.layout.act_search_remark;
    }
}
