/*
 * Shows the donation home screen: three lists filled by three signed POST requests made once in
 * onCreate, plus five links to related screens. Each list field is the same instance its adapter
 * reads, so a response callback appends parsed items to the field and then notifies that adapter
 * to redraw. The adapters must exist before any response arrives, which is why the views are set
 * up before the loads start. Responses are parsed with Gson and used only when errcode is 0;
 * network errors are ignored and leave the list empty.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.MyListView;
import com.app.view.RoundImageView;
import com.database.bean.DrinftingRankingList;
import com.database.bean.JuanBookList;
import com.database.bean.OrgRankingList;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyDonateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity for use as a Context inside anonymous callbacks and adapters; it is set
     * at the start of onCreate, before anything reads it.
     */
    private MyDonateActivity activity;

    /**
     * Backing list of the drift ranking; the same instance is handed to DriftAdapter, so it is
     * changed in place only, and appended items appear once the adapter is notified.
     */
    private List<DrinftingRankingList.ListBean> driftList = new ArrayList<>();
    /**
     * Organisation ranking items, shared the same way with OrgAdapter.
     */
    private List<OrgRankingList.ListBean> orgList = new ArrayList<>();
    /**
     * Latest donation entries, shared with DonateBookAdapter, which reads this list directly in
     * getCount and getView.
     */
    private List<JuanBookList.ListBean> donateBookList = new ArrayList<>();
    private OrgAdapter orgAdapter;
    private DriftAdapter driftAdapter;
    private DonateBookAdapter donateBookAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_donate);
        activity = this;
        initTopBar();
        // Adapters are created here, before the three loads below, because each response callback
        // calls notifyDataSetChanged on its adapter field.
        initRecyclerViews();
        // The three requests run independently, and their responses can arrive in any order, since
        // each touches only its own list and adapter.
        loadShareBooks();//加载漂友榜
        loadOrgRanking();//加载机构榜
        loadDonateBooks();//加载最新捐书
    }

    private void initRecyclerViews() {
        // This activity is the click listener for all five links; onClick dispatches on the view
        // id.
        findViewById(R.id.tv_add_org).setOnClickListener(this);//新增机构
        findViewById(R.id.tv_juan).setOnClickListener(this);//我要捐书
        findViewById(R.id.tv_org_more).setOnClickListener(this);//更多机构榜
        findViewById(R.id.tv_donatebook_more).setOnClickListener(this);//更多捐书
        findViewById(R.id.tv_donate_to).setOnClickListener(this);//捐给谁呢

        //漂友榜
        RecyclerView driftingRecyclerView = (RecyclerView) findViewById(R.id.drinfting_ranking_horizontal);
        driftingRecyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Horizontal orientation lays the ranking out as a single scrolling row of cells.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        driftingRecyclerView.setLayoutManager(layoutManager);
        driftAdapter = new DriftAdapter(driftList);
        driftingRecyclerView.setAdapter(driftAdapter);
        //机构榜
        RecyclerView orgRecyclerView = (RecyclerView) findViewById(R.id.org_ranking_horizontal);
        orgRecyclerView.setFocusable(false);
        LinearLayoutManager orgManager = new LinearLayoutManager(activity);
        orgManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgRecyclerView.setLayoutManager(orgManager);
        orgAdapter = new OrgAdapter(orgList);
        orgRecyclerView.setAdapter(orgAdapter);
        //最新捐书
        MyListView listview = (MyListView) findViewById(R.id.list_juanshu);
        listview.setFocusable(false);
        // This list uses a BaseAdapter rather than a RecyclerView adapter, so rows are built in
        // getView with manual view reuse.
        donateBookAdapter = new DonateBookAdapter(donateBookList);
        listview.setAdapter(donateBookAdapter);
    }

    private void initTopBar() {
        ImageView backb = findViewById(R.id.top_bar_back);
        TextView tvC = findViewById(R.id.top_bar_content);
        Button tvNext = findViewById(R.id.top_bar_next);
        tvC.setText("我要捐书");
        // The right-hand button is made INVISIBLE rather than GONE, so it still takes up its space
        // and the title keeps its position.
        tvNext.setVisibility(View.INVISIBLE);
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDonateActivity.this.finish();
            }
        });
    }

    //漂友榜
    private void loadShareBooks() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for the first page of ten entries; no later page is requested from this screen.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        HttpHelper.postSigned(activity, "http://books.example/userCenter/API/v3/bookOrg/getShareBook.do?", params, new StringCallback() {
            // Failures are dropped silently: the row stays empty and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to String, so the callback is expected to deliver the raw
                // JSON text.
                handleResponse((String)response);
            }

            public void handleResponse(String json) {
                // An empty body is skipped before parsing.
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    DrinftingRankingList drinftingRankingList = gson.fromJson(json, DrinftingRankingList.class);
                    // An errcode of 0 marks success; any other value leaves the list unchanged.
                    if (drinftingRankingList.getErrcode() == 0) {//加载成功
                        // A missing or empty list is skipped, so the adapter is not refreshed with
                        // nothing new.
                        if (!DataUtil.isEmpty(drinftingRankingList.getList())) {
                            List<DrinftingRankingList.ListBean> list = drinftingRankingList.getList();
                            // Items are appended rather than replacing the list; because the load
                            // runs once per onCreate, the list starts empty each time.
                            driftList.addAll(list);
                            driftAdapter.notifyDataSetChanged();//刷新
                        }
                    }
                }
            }
        });
    }

    //机构榜
    private void loadOrgRanking() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Same paging as the drift ranking: page 1, ten entries.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        HttpHelper.postSigned(activity, "http://books.example/userCenter/API/v3/bookOrg/getOrgRanking.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    OrgRankingList orgRankingList = gson.fromJson(json, OrgRankingList.class);
                    if (orgRankingList.getErrcode() == 0) {//加载成功
                        List<OrgRankingList.ListBean> list = orgRankingList.getList();
                        // Appends the page to the shared list and redraws the row.
                        orgList.addAll(list);
                        orgAdapter.notifyDataSetChanged();//刷新界面
                    }
                }
            }
        });
    }

    //最新捐书
    private void loadDonateBooks() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        // Asks for only three entries for this preview list.
        params.put("pageSize", "3");
        HttpHelper.postSigned(activity, "http://books.example/userCenter/API/v3/bookOrg/getBookDonate.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    Gson gson = new Gson();
                    JuanBookList list = gson.fromJson(json, JuanBookList.class);
                    if (list.getErrcode() == 0) {
                        List<JuanBookList.ListBean> beanList = list.getList();
                        // Appends to the list the adapter reads, then refreshes it.
                        donateBookList.addAll(beanList);
                        donateBookAdapter.notifyDataSetChanged();//刷新
                    }
                }
            }
        });
    }

    //最新捐书adapter
    class DonateBookAdapter extends BaseAdapter {
        /**
         * This is the same instance as donateBookList, so appends made in the load callback show
         * up on the next getView pass.
         */
        List<JuanBookList.ListBean> items;

        public DonateBookAdapter(List<JuanBookList.ListBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // The row count follows the shared list's current size.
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
            // A row is inflated only when no recycled view is passed in; a reused view keeps its
            // old text until the setText calls below overwrite it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.juan_book_item, null);
            }
            TextView tv1 = BaseViewHolder.get(convertView, R.id.tv_juan_content);
            TextView tv2 = BaseViewHolder.get(convertView, R.id.tv_juan_date);

            final JuanBookList.ListBean bean = items.get(position);
            // The text is built from three fields: with user "A", org "B" and number "3" it reads
            // "A向B捐赠3本书"; with no org it reads "A捐赠3本书".
            if (!DataUtil.isEmpty(bean.getUserName()) && !DataUtil.isEmpty(bean.getOrgName())
                    && !DataUtil.isEmpty(bean.getBookNumber())) {
                tv1.setText(bean.getUserName() + "向" + bean.getOrgName() + "捐赠" + bean.getBookNumber() + "本书");
            } else if (!DataUtil.isEmpty(bean.getUserName()) && DataUtil.isEmpty(bean.getOrgName()) && !DataUtil.isEmpty(bean.getBookNumber())) {
                tv1.setText(bean.getUserName() + "捐赠" + bean.getBookNumber() + "本书");
            } else {
                // Any other combination clears the text, so a recycled row does not show the
                // previous entry.
                tv1.setText("");
            }

            if (!DataUtil.isEmpty(bean.getCreateTime())) {
                Long createTime = bean.getCreateTime();
                // new Date takes createTime as milliseconds since the epoch, and
                // DateUtil.getStartDate compares it with the current time.
                String s = DateUtil.getStartDate(new Date(createTime), new Date());
                tv2.setText(s);
            } else {
                tv2.setText("");
            }

            //点击捐书列表item
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到捐书详情
                    DonateBookDetailActivity.start(activity, bean.getDonateBookId());
                }
            });

            return convertView;
        }
    }

    //机构榜adapter
    private class OrgAdapter extends RecyclerView.Adapter {
        /**
         * This is the same instance as orgList.
         */
        private List<OrgRankingList.ListBean> orgs;

        public OrgAdapter(List<OrgRankingList.ListBean> list) {
            this.orgs = list;
        }

        @Override
        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only what inflateHolder builds,
            // which is an OrgViewHolder.
            bindHolder((OrgViewHolder) holder, position);
        }

        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        /**
         * View references are filled in once by inflateHolder, not by the constructor, so binding
         * skips the findViewById lookups.
         */
        protected class OrgViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView nameText;
            ImageView image;

            public OrgViewHolder(View itemView) {
                super(itemView);
            }
        }

        public OrgViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply while the RecyclerView attaches the view itself.
            View view = getLayoutInflater().inflate(R.layout.recyclerview_ring_item, parent, false);
            OrgViewHolder holder = new OrgViewHolder(view);
            holder.container = (RelativeLayout) view.findViewById(R.id.rel_friend_ring);
            holder.nameText = (TextView) view.findViewById(R.id.tv_ring_name);
            holder.image = (ImageView) view.findViewById(R.id.img_ring);
            return holder;
        }

        public void bindHolder(OrgViewHolder holder, int position) {
            // The name view is hidden in this row, though its text is still set below.
            holder.nameText.setVisibility(View.GONE);
            final OrgRankingList.ListBean org = orgs.get(position);
            //显示头像
            if (!DataUtil.isEmpty(org.getImgName()) && !DataUtil.isEmpty(org.getImgPath())) {
                // The image URL is the path and the file name joined directly, so both must be
                // present; otherwise the default head picture is shown.
                String bookImgPath = org.getImgPath() + org.getImgName();
                ImageLoader2.displayImage(bookImgPath, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.pic_default_head);
            }
            //显示名字
            if (!DataUtil.isEmpty(org.getBookOrgName())) {
                holder.nameText.setText(org.getBookOrgName());
            } else {
                // Cleared so that a recycled cell drops the previous name.
                holder.nameText.setText("");
            }
            //点击查看详情
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到机构详情
                    if (!DataUtil.isEmpty(org.getBookOrgId())) {
                        RingTeamInfoActivity.start(activity, org.getBookOrgId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return orgs.size();
        }
    }

    //漂友榜adapter
    private class DriftAdapter extends RecyclerView.Adapter {
        /**
         * This is the same instance as driftList.
         */
        private List<DrinftingRankingList.ListBean> drifts;

        public DriftAdapter(List<DrinftingRankingList.ListBean> list) {
            this.drifts = list;
        }

        @Override
        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only DriftViewHolder instances.
            bindHolder((DriftViewHolder) holder, position);
        }

        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        protected class DriftViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            LinearLayout layout;
            RoundImageView headImage;
            TextView nameText;
            TextView numText;

            public DriftViewHolder(View itemView) {
                super(itemView);
            }
        }

        public DriftViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ds_bookcomment, parent, false);
            DriftViewHolder holder = new DriftViewHolder(view);
            holder.layout = (LinearLayout) view.findViewById(R.id.linear_dashi);
            holder.headImage = (RoundImageView) view.findViewById(R.id.img_ds_heard);
            holder.nameText = (TextView) view.findViewById(R.id.tv_ds_name);
            holder.numText = (TextView) view.findViewById(R.id.tv_ds_num);
            return holder;
        }

        public void bindHolder(DriftViewHolder holder, int position) {
            // The count view in this cell layout is hidden for the drift ranking.
            holder.numText.setVisibility(View.GONE);
            final DrinftingRankingList.ListBean drift = drifts.get(position);
            //显示头像
            if (!DataUtil.isEmpty(drift.getImgPath())) {
                // Unlike the org list, the image path is used on its own and passed to the
                // head-image loader.
                ImageLoader2.displayHeadImage(drift.getImgPath(), holder.headImage);
            } else {
                holder.headImage.setImageResource(R.drawable.pic_default_head);
            }
            //显示名字
            if (!DataUtil.isEmpty(drift.getPersonName())) {
                holder.nameText.setText(drift.getPersonName());
            } else {
                holder.nameText.setText("");
            }
            //点击头像，查看详情
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到个人信息详情页面
                    MyPersonInfoDetailActivity.start(activity, drift.getPersonId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return drifts.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the five links registered in initRecyclerViews; any other id falls through to
        // default.
        switch (v.getId()) {
            //新增机构
            case R.id.tv_add_org: {
                // Opens MakeRingActivity with an empty groupId, typeCode -1 and isORG true; these
                // extras are passed as they stand.
                Intent intent = new Intent(activity, MakeRingActivity.class);
                intent.putExtra("groupId", "");
                intent.putExtra("typeCode", -1);
                intent.putExtra("isORG", true);
                startActivity(intent);
                break;
            }
            //我要捐书
            case R.id.tv_juan: {
                JuanShuActivity.start(activity);
                break;
            }
            //更多机构榜
            case R.id.tv_org_more: {
                OrgListActivity.start(activity);
                break;
            }
            //更多捐书
            case R.id.tv_donatebook_more: {
                DonateBookListActivity.start(activity);
                break;
            }
            //捐给谁呢
            case R.id.tv_donate_to: {
                PiaoYiBenActivity.start(activity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Launch helper that passes no extras, so each launch runs onCreate and reloads all three
     * lists from empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyDonateActivity.class);
        context.startActivity(intent);
    }
}
