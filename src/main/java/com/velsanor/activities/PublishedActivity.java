/*
 * Reached through its ARouter path or a plain intent carrying "groupId". The submit text sends the
 * trimmed content, with that id as "ringId", to the post endpoint. The screen closes only when
 * ApiResult reports success. On failure it shows the server's message or the busy string, and the
 * typed text stays for another try.
 */
package com.velsanor.activities;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.ApiResult;

import java.util.HashMap;

/**
 * Publishes a post in the ring named by "groupId".
 */
@Route(path = "/activity/PublishedActivity")
public class PublishedActivity extends AppBaseActivity {

    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_published;
    }

    @Override
    protected void initView() {
        contentEdit = findViewById(R.id.published_content_et);
        findViewById(R.id.published_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        String content = contentEdit.getText().toString().trim();
        // Input that is only whitespace is empty after trim and sends nothing.
        if (content.isEmpty()) {
            showToast("请输入内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The extra is read as "groupId" but sent as "ringId"; RingTeamInfoActivity passes the
        // ring id under groupId.
        params.put("ringId", getIntent().getStringExtra("groupId"));
        params.put("content", content);
        HttpHelper.postSigned(this, ApiEndpoints.addRingThemeNoteUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                ApiResult result = ApiResult.parse(response);
                if (result.isSuccess()) {
                    showToast("发布成功");
                    finish();
                } else {
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.server_is_busy));
            }
        });
    }
}
