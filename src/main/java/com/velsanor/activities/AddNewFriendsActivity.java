/*
 * Builds a search screen on the shared forward layout. The top-bar button sends the trimmed text
 * as "fuzzy" to the user search endpoint, and the reply's "list" replaces the people shown. A tap
 * on a row opens MyPersonInfoDetailActivity with that person's id. The adapter and this activity
 * share one people list, so every reply clears it, refills it and then notifies the adapter. The
 * empty label shows when a search finds nobody or the request fails.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.activity.BaseActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.view.ClearEditText;
import com.app.view.RoundImageView;
import com.app.vo.PersonVO;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds people by name or phone; one of them opens their page, where a friend request is made.
 */
public class AddNewFriendsActivity extends BaseActivity {

    private ClearEditText searchEdit;
    private TextView emptyView;
    /**
     * The adapter's data. It is final because the adapter is given this list once and must keep
     * seeing the same object that search refills.
     */
    private final List<PersonVO> people = new ArrayList<>();
    private BaseListAdapter2<PersonVO> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddNewFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        ((TextView) findViewById(R.id.top_bar_content)).setText("添加好友");
        Button searchButton = (Button) findViewById(R.id.top_bar_next);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchEdit is assigned further down in onCreate, before any click can arrive.
                search(searchEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (ClearEditText) findViewById(R.id.forward_edit);
        emptyView = (TextView) findViewById(R.id.forward_tv_noresult);
        ListView listView = (ListView) findViewById(R.id.forward_listview);
        // Each row shows the person's photo, user name and, in the sign slot, the school name.
        adapter = new BaseListAdapter2<PersonVO>(this, people, R.layout.activity_childitem_list) {
            @Override
            public void bindView(CommonViewHolder holder, PersonVO person) {
                ImageLoader2.displayImage(person.getPhotoPath(), (RoundImageView) holder.findView(R.id.child_image));
                holder.setText2(R.id.child_name, person.getUserName());
                holder.setText2(R.id.child_sign, person.getSchoolName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes people directly, which holds because no header view is added to
                // this list.
                MyPersonInfoDetailActivity.start(AddNewFriendsActivity.this, people.get(position).getPersonId());
            }
        });
    }

    private void search(String text) {
        // Text that DataUtil.isEmpty reports as empty sends no request and keeps the current
        // results on screen.
        if (DataUtil.isEmpty(text)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fuzzy", text);
        HttpHelper.postSigned(this, ApiEndpoints.searchUserUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // The list is cleared before parsing, so a reply without "list" ends with an empty
                // list and the empty label showing.
                people.clear();
                // A reply with no "list" key counts as no results.
                if (!DataUtil.isEmpty(response) && JSON.parseObject(response).containsKey("list")) {
                    people.addAll(JSON.parseObject(response).getJSONArray("list").toJavaList(PersonVO.class));
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the empty label but leaves people and the adapter as they were.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
