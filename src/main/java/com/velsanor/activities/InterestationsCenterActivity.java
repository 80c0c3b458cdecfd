/*
 * Fills two layouts from two endpoints: the interests of the person AppCache.getPersonId2 returns,
 * and a random list. With editable set, tapping a row posts that interest to the endpoint paired
 * with its list, removal for one's own and adding for the others. Any successful reply then
 * reloads both lists from scratch. Without editable the rows are plain text. Every request failure
 * is ignored and leaves the lists as they were.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.app.activity.BaseActivity;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.HashMap;

/**
 * The interest centre: this user's interests and others that people have; with editable, a tap
 * on one of the others adds it and a tap on one's own removes it.
 */
public class InterestationsCenterActivity extends BaseActivity {

    /**
     * Read once from the intent in onCreate. It is false unless the caller passes true, so by
     * default rows get no click listeners.
     */
    private boolean editable;
    private LinearLayout mineLayout;
    private LinearLayout othersLayout;

    public static void start(Context context, boolean editable) {
        Intent intent = new Intent(context, InterestationsCenterActivity.class);
        intent.putExtra("editable", editable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_center);
        editable = getIntent().getBooleanExtra("editable", false);
        ((TextView) findViewById(R.id.top_bar_content)).setText("兴趣中心");
        ((Button) findViewById(R.id.top_bar_next)).setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mineLayout = (LinearLayout) findViewById(R.id.interest_mine);
        othersLayout = (LinearLayout) findViewById(R.id.interest_others);
        loadHobbies();
    }

    private void loadHobbies() {
        HashMap<String, String> params = new HashMap<>();
        params.put("targetPersonId", AppCache.getPersonId2());
        // Each list is paired with the endpoint its taps go to: own interests with removal, the
        // random ones with adding.
        request(ApiEndpoints.ownerHobbyListUrl, params, mineLayout, ApiEndpoints.removeHobbyUrl);
        // The random list is requested with no parameters.
        request(ApiEndpoints.randomHobbyListUrl, new HashMap<String, String>(), othersLayout, ApiEndpoints.addHobbyUrl);
    }

    /**
     * Lists the interests the address gives; a tap sends that interest to onTap.
     */
    private void request(String url, HashMap<String, String> params, final LinearLayout layout, final String onTap) {
        // Both requests run at once and may answer in either order. Each reply touches only its
        // own layout, so the order does not matter.
        HttpHelper.postSigned(this, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // Rows are cleared on each reply, so a reload replaces them instead of adding to
                // them.
                layout.removeAllViews();
                // An empty reply, or one without "list", leaves the layout empty because the loop
                // checks for null.
                JSONArray list = DataUtil.isEmpty(response) ? null : JSON.parseObject(response).getJSONArray("list");
                for (int i = 0; list != null && i < list.size(); i++) {
                    // Final so the click listener captures this row's object rather than a later
                    // one.
                    final JSONObject hobby = list.getJSONObject(i);
                    TextView tv = new TextView(InterestationsCenterActivity.this);
                    tv.setTextSize(18);
                    tv.setText(hobby.getString("name"));
                    if (editable) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                change(onTap, hobby);
                            }
                        });
                    }
                    layout.addView(tv);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void change(String url, JSONObject hobby) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", hobby.getString("name"));
        // Only removal also sends the id; adding goes by name alone.
        if (url.equals(ApiEndpoints.removeHobbyUrl)) {
            params.put("id", hobby.getString("id"));
        }
        HttpHelper.postSigned(this, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // Any successful response, whatever its content, reloads both lists instead of
                // changing one row, so the screen shows what the server now holds.
                loadHobbies();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
