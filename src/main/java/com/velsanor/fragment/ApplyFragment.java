/*
 * Lists the borrow requests other people made for this user's drifting books and lets each one be
 * agreed to. initView builds the adapter over requestList, switches off paging and loads once.
 * loadRequests fetches only the first page of 20 and replaces the whole list, showing the empty
 * layout when nothing comes back. After a successful agreement, agreeRequest notifies the
 * waiting-to-send tab and reloads this list, so every change to the rows goes through a full
 * reload.
 */
package com.velsanor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.ShenQingListVo;
import com.google.gson.Gson;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请：别人对我的漂书提出的借阅申请。
 */
public class ApplyFragment extends BaseFragment {
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Handed to the adapter in initView. loadRequests clears and refills this same object instead
     * of assigning a new list.
     */
    private ArrayList<ShenQingListVo.ListBean> requestList = new ArrayList<>();
    private BaseRecyclerAdapter<ShenQingListVo.ListBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_borrow;
    }

    @Override
    protected void initView(View view) {
        emptyLayout = (LinearLayout) getRootView().findViewById(R.id.linear_no);
        recyclerView = (AutoLoadRecyclerView) getRootView().findViewById(R.id.rcv_taoshu_shoudao);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new BaseRecyclerAdapter<ShenQingListVo.ListBean>(getActivity(), requestList, R.layout.choosefriend_item) {
            @Override
            protected void convert(RecyclerViewHolder holder, final ShenQingListVo.ListBean item, int position) {
                ((TextView) holder.getView(R.id.tv_lent_name)).setText(item.getBorrowPersonName());
                ((TextView) holder.getView(R.id.tv_lent_time)).setText("申请时间:  " + DateUtil.getStartDate(new Date(Long.valueOf(item.getCreateDatetime())), new Date()));
                ((TextView) holder.getView(R.id.tv_bookname)).setText(item.getTitle());
                TextView agree = (TextView) holder.getView(R.id.tv_cloose);
                agree.setText("同意");
                // The listener captures this row's item and is replaced on every bind, so a
                // recycled row never acts on an earlier request.
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeRequest(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Only page 1 is ever requested, so the auto-load footer is turned off.
        recyclerView.setNoMore(true);
        loadRequests();
    }

    /**
     * 同意申请：statusCode 2 with the request's id; the book then waits to be sent (待发), whose tab
     * reloads on the "DaiFaFragment" broadcast.
     */
    private void agreeRequest(ShenQingListVo.ListBean item) {
        Map<String, Object> biz = new HashMap<>();
        biz.put("sbookId", item.getSbookId());
        biz.put("statusCode", 2);
        biz.put("borrowReqId", item.getId());
        HashMap<String, String> params = new HashMap<>();
        // The fields travel as one JSON string in bizParms, for example
        // {"sbookId":…,"statusCode":2,"borrowReqId":…}, rather than as separate form fields.
        params.put("bizParms", JSON.toJSONString(biz));
        HttpHelper.postSigned(getActivity(), "http://api.bookapp.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // fastjson's getIntValue returns 0 when errcode is absent, so a reply without
                // errcode counts as success.
                JSONObject json = JSON.parseObject((String) response);
                if (json.getIntValue("errcode") == 0) {
                    getActivity().sendBroadcast(new Intent("DaiFaFragment"));
                    loadRequests();
                }
                // The server's errmsg is shown after a success as well as after a failure.
                ToastUtil.showShort(getActivity(), json.getString("errmsg"));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }
        });
    }

    private void loadRequests() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "other");
        params.put("pageNow", "1");
        // With only page 1 of size 20 requested, a 21st pending request is never listed.
        params.put("pageSize", "20");
        HttpHelper.postSigned(getActivity(), "http://api.bookapp.example/userCenter/API/v3/bookDrift/queryDriftBookLendReq.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                ShenQingListVo vo = new Gson().fromJson((String) response, ShenQingListVo.class);
                // On a server error the old rows stay on screen and the empty layout keeps its
                // current state.
                if (vo.getErrcode() != 0) {
                    ToastUtil.showShort(getActivity(), vo.getErrmsg());
                    return;
                }
                requestList.clear();
                // A null or empty list leaves requestList empty, which then shows the empty layout
                // below.
                if (!DataUtil.isEmpty(vo.getList())) {
                    requestList.addAll(vo.getList());
                }
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(requestList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }
        });
    }
}
