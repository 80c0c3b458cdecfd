/*
 * Shows the users who liked an item, taken from the diggList extra, with each row showing an
 * avatar and a name. Tapping a row opens that user's profile, and both the back key and the top
 * bar back area close the screen. onCreate sets up the view, then the top bar, the list view and
 * the adapter, in that order.
 */
package com.velsanor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.view.RoundImageView;
import com.app.vo.DiggList;
import com.jaldatia.R;

import java.io.Serializable;
import java.util.List;

/**
 * 点赞列表
 *
 */
public class PraisedListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private List<DiggList> diggList;
    private BaseListAdapter2<DiggList> diggAdapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_listview);
        // The list is read once from the extra put by start; both the rows and the taps index into
        // it.
        diggList = (List<DiggList>) getIntent().getSerializableExtra("diggList");
        setupTopBar();
        // setupListView assigns listView, so it has to run before setupAdapter attaches the
        // adapter.
        setupListView();
        setupAdapter();
    }

    private void setupAdapter(){
        diggAdapter = new BaseListAdapter2<DiggList>(this,diggList,
                R.layout.activity_childitem_list) {
            @Override
            public void bindView(CommonViewHolder holder, DiggList digg) {
                RoundImageView image = (RoundImageView) holder.findView(R.id.child_image);
                ImageLoader2.displayImage(digg.getUserPath(),image);
                holder.setText2(R.id.child_name, digg.getUsername());
            }
        };
        listView.setAdapter(diggAdapter);
    }


    private void setupListView(){
        listView = (ListView) findViewById(R.id.common_listview_lv);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.drawable.listview_selector_bg_1);
        listView.setBackgroundColor(getResources().getColor(dev.utils.R.color.white));
    }

    private void setupTopBar(){
        titleView = (TextView) findViewById(R.id.top_bar_content);
        Button rightBtn = (Button) findViewById(R.id.top_bar_next);
        rightBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleView.setText("点赞列表");
    }

    private void closeActivity(){
        finish();
    }

    public static void start(Activity activity, List<DiggList> diggList) {
        Intent intent = new Intent(activity, PraisedListActivity.class);
        // The cast needs the list passed in to be of a Serializable class for the extra to be
        // written.
        intent.putExtra("diggList", (Serializable) diggList);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into diggList because the adapter was built from that same
        // list.
        MyPersonInfoDetailActivity.start(this,diggList.get(position).getPersonId());
    }

    @Override
    public void onBackPressed() {
        // The back key and the top bar back area both go through closeActivity.
        closeActivity();
    }
}
