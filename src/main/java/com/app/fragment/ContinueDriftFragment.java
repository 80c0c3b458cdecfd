/*
 * Lists the user's books that may drift on again (request type "other"), page by page with
 * pull-to-refresh and load-more, and drifts the book picked in the adapter onward. The picked row
 * lives in the static DriftingBookAdapter.selectedPosition, where -1 means none, and the drift
 * button only proceeds when it is set. Proceeding runs a chain: fetch a dictionary prompt, show it
 * or a default question in a confirm dialog, then post the drift status for the picked book. On
 * success it clears the pick, opens the drifting pool screen and reloads page one. pageNow and
 * hasMore are shared by every loading path.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.activity.DriftingPoolActivity;
import com.app.adapter.DriftingBookAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.PiaoYiBenListVo;
import com.database.bean.PiaoYiBenListVo.ListBean;
import com.database.bean.WanShanZiLiao;
import com.database.bean.WanShanZiLiao.DataBean;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueDriftFragment extends Fragment {


    private View rootView;//根View
    private AutoLoadRecyclerView bookList;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, and saveDriftStatus
     * indexes into it with the adapter's selection.
     */
    private ArrayList<ListBean> bookItems = new ArrayList<>();
    /**
     * Static, so other classes can reach the button; it points at the view of the most recently
     * inflated fragment.
     */
    public static TextView driftButton;
    private DriftingBookAdapter adapter;
    private LinearLayout emptyLayout;//空布局
    private TextView emptyText;

    private Handler handler;
    /**
     * Set true by a response that returned items, and reset to false as soon as the next page is
     * requested, so one response permits at most one further page.
     */
    private boolean hasMore;
    /**
     * 1-based page number sent as pageNow; page 1 also tells the response handler to replace the
     * list rather than append to it.
     */
    private int pageNow = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view, handler and first load are made once; a recreated view reuses them without
        // fetching again.
        if (rootView == null) {
            //初始化根View
            rootView = inflater.inflate(R.layout.xupiaofragment, container, false);
            handler = new Handler();
            initViews();
            loadBooks();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so a new instance does not start with a stale row chosen.
        DriftingBookAdapter.selectedPosition = -1;
    }

    @Override
    public void onDestroyView() {
        //将其从存在的parentview中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Detaches the cached root view so onCreateView can return it again without it still
        // having a parent.
        parent.removeView(rootView);
        super.onDestroyView();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        TextView jieYiBanButton = (TextView) rootView.findViewById(R.id.tv_jieyiban);
        driftButton = (TextView) rootView.findViewById(R.id.tv_xupiao_book);
        bookList = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_book_xupiao);

        bookList.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftingBookAdapter(getActivity(), bookItems, R.layout.xupiao_item);
        bookList.setAdapter(adapter);

        bookList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1 s delay the list is emptied, paging goes back to page 1 and a fresh
                // load starts; refreshComplete runs at once, before the reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookItems.clear();
                        adapter.notifyDataSetChanged();
                        pageNow = 1;
                        loadBooks();
                        bookList.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Load-more stays off until a response brings at least 10 items.
        bookList.setNoMore(true);
        bookList.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true; pulling up
                        // requests page 2 and clears hasMore until that reply arrives. If the pull
                        // repeats before the reply, load-more is switched off.
                        if (hasMore) {
                            pageNow++;
                            loadBooks();
                            hasMore = false;
                        } else {
                            bookList.setNoMore(true);
                        }
                        bookList.loadMoreComplete();
                    }
                }, 1000);
            }
        });

        //添加自定义分割线
        bookList.addDecoration(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));

        jieYiBanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingPoolActivity.launch(getActivity());
            }
        });

        driftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a picked row may drift; the pick is the static index kept by
                // DriftingBookAdapter.
                if (DriftingBookAdapter.selectedPosition != -1) {
                    checkDriftWarning();
                } else {
                    ToastUtil.showShort(getActivity(), "请选择一本图书");
                }
            }
        });

    }

    /**
     * 加载图书
     */
    private void loadBooks() {
        Map<String, Object> paramSign = new HashMap<>();
        HashMap<String, String> param = new HashMap<>();
        // Type "other" selects the list shown here; MyBooksFragment calls the same endpoint with
        // "self".
        param.put("type", "other");
        param.put("pageNow", pageNow + "");

        HttpHelper.postSigned(getActivity(), "http://service.example/userCenter/API/v3/bookDrift/queryMyEnableDriftBookList.do?", param, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                parseResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                bookList.setNoMore(true);
            }


            protected void parseResponse(String s) {
                if (s == null) {
                    return;
                }

                // Page 1 replaces the list; later pages append to it.
                if (pageNow == 1) {
                    bookItems.clear();
                }
                PiaoYiBenListVo vo = JSON.parseObject(s, PiaoYiBenListVo.class);
                if (vo.getErrcode() == 0) {
                    if (!DataUtil.isEmpty(vo.getList())) {
                        List<ListBean> items = vo.getList();
                        bookItems.addAll(items);
                        //list的长度不等于0代表 还有没有加载的数据，继续加载!
                        hasMore = items.size() == 0 ? false : true;
                        bookList.setNoMore(false);
                        // Fewer than 10 items is taken as the last page: 7 items turns load-more
                        // off, while 10 leaves it on.
                        if (items.size() < 10) {
                            bookList.setNoMore(true);
                        }
                    }

                    // Visibility follows the whole accumulated list, not this page, so an empty
                    // later page keeps the earlier rows shown.
                    if (bookItems.size() == 0) {
                        emptyText.setText("没有可续漂图书");
                        emptyLayout.setVisibility(View.VISIBLE);
                        driftButton.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        driftButton.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    // An empty or missing page always ends load-more.
                    if (DataUtil.isEmpty(vo.getList())) {
                        bookList.setNoMore(true);
                    }
                } else {
                    // On a non-zero errcode, paging stops and the server's errmsg is shown; the
                    // rows are kept, except that page 1 was already cleared above.
                    bookList.setNoMore(true);
                    ToastUtil.showShort(getActivity(), vo.getErrmsg());
                }
            }
        });
    }

    /**
     * 检查续漂提醒
     */
    private void checkDriftWarning() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "book");
        // Asks for dictionary entry bookShare01 of type book; the first entry's dicValue, when not
        // empty, becomes the confirm message.
        param.put("key", "bookShare01");

        HttpHelper.postSigned(getActivity(), "http://service.example/userCenter/API/commen/getBaseDict.do?", param, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                parseResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup still lets the user drift the book, using the default question.
                showConfirmDialog("您确定要继续漂流该书吗?", "", 1);
            }

            private void parseResponse(String s) {
                // An empty or null reply shows no dialog at all, so the drift stops here.
                if (!DataUtil.isEmpty(s)) {
                    WanShanZiLiao wanShanZiLiao = JSON.parseObject(s, WanShanZiLiao.class);
                    if (wanShanZiLiao.getErrcode() == 0) {
                        List<DataBean> dict = wanShanZiLiao.getData();
                        if (!DataUtil.isEmpty(dict)) {
                            DataBean bean = dict.get(0);
                            if (!DataUtil.isEmpty(bean.getDicValue())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(bean.getDicValue())
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                // Same outcome as the default dialog: status 1 with
                                                // an empty borrower id.
                                                saveDriftStatus("", 1);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                                builder.create();
                            } else {
                                showConfirmDialog("您确定要继续漂流该书吗?", "", 1);
                            }
                        } else {
                            showConfirmDialog("您确定要继续漂流该书吗?", "", 1);
                        }
                    } else {
                        showConfirmDialog("您确定要继续漂流该书吗?", "", 1);
                    }
                }
            }
        });
    }

    /**
     * 显示确认对话框
     *
     * @param message      要显示的消息
     * @param lendPersonId 借阅人的id，漂出传空串即可
     * @param statusCode   状态码
     */
    private void showConfirmDialog(String message, final String lendPersonId, final int statusCode) {
        // Both buttons close the dialog; only the positive one posts the status, passing on the
        // given borrower id and status code.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        saveDriftStatus(lendPersonId, statusCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                })
                .show();
        builder.create();
    }

    /**
     * 保存漂流图书的状态
     *
     * @param lendPersonId 借阅人的Id
     * @param statusCode   状态码
     */
    private void saveDriftStatus(String lendPersonId, int statusCode) {
        Map<String, Object> item = new HashMap<String, Object>();
        // Reads the picked row through the static adapter index; this is reached only through the
        // drift button, which first checks that the index is not -1.
        item.put("sbookId", bookItems.get(DriftingBookAdapter.selectedPosition).getSbookId());//图书的Id
        item.put("statusCode", statusCode);//状态码
        // Coordinates are sent only when both are non-zero; a location of exactly 0.0 on either
        // axis is treated as unknown.
        if (AppUtil.latitude != 0.0 && AppUtil.longitude != 0.0) {
            item.put("latitude", AppUtil.latitude);//纬度 非必须
            item.put("longitude", AppUtil.longitude);//经度 非必须
        }
        item.put("lendPersonId", lendPersonId);//借阅人Id
        List<Map<String, Object>> arr = new ArrayList<>();//数组
        arr.add(item);

        String arrStr = JSON.toJSONString(arr);//对象数组->字符串
        // The single-element array serializes as "[{...}]"; dropping its first and last characters
        // leaves the lone object "{...}", which is sent as bizParms.
        String jsObjectStr = arrStr.substring(1, arrStr.length() - 1);//移除括号

        HashMap<String, String> param2 = new HashMap<>();
        param2.put("bizParms", jsObjectStr);
        HttpHelper.postSigned(getActivity(), "http://service.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", param2, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                parseResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }


            private void parseResponse(String s) {
                if (s != null) {
                    try {
                        JSONObject js = new JSONObject(s);
                        int errorCode = js.getInt("errcode");
                        String errMsg = js.getString("errmsg");
                        // On success the selection is cleared, the button is restyled to its
                        // unselected colors, the pool screen opens and the list reloads from page
                        // 1; the server message is toasted either way.
                        if (errorCode == 0) {
                            DriftingBookAdapter.selectedPosition = -1;
                            driftButton.setTextColor(getActivity().getResources().getColor(R.color.color_black2));
                            driftButton.setBackgroundColor(getActivity().getResources().getColor(R.color.xupiao_no));
                            DriftingPoolActivity.launch(getActivity());
                            bookItems.clear();
                            adapter.notifyDataSetChanged();
                            pageNow = 1;
                            loadBooks();
                        }
                        ToastUtil.showShort(getActivity(), errMsg);
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks errcode or errmsg, shows
                        // nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
