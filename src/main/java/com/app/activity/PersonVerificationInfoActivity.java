/*
 * Sends a friend request with an optional message. The send button posts the target's id and the
 * trimmed text to the friend-request endpoint. The response then decides between closing with a
 * confirmation and staying open with an error toast. Back simply closes the screen.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.ToastUtil;
import com.jaldatia.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友验证: asks the person named by the "personId" extra to become a friend, with a message.
 */
@Route(path = "/activity/PersonVerificationInfo")
public class PersonVerificationInfoActivity extends BaseActivity {
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_verification_info);
        // Kept as a field because requestFriend reads it each time the send button is pressed.
        messageEdit = (EditText) findViewById(R.id.edit_verification);
        ((TextView) findViewById(R.id.top_bar_content)).setText("好友验证");
        Button sendButton = (Button) findViewById(R.id.top_bar_next);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFriend();
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestFriend() {
        HashMap<String, String> params = new HashMap<>();
        // The extra is passed through unchecked, so without it the value put here is null.
        params.put("friendId", getIntent().getStringExtra("personId"));
        // Trimmed but not required: an empty message is still sent.
        params.put("content", messageEdit.getText().toString().trim());
        HttpHelper.postSigned(this, ApiEndpoints.requestFriendParamUrl, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // The response body is a JSON string. Errcode 0 means the request was accepted;
                // any other code shows the server's errmsg and leaves the screen open for another
                // try.
                try {
                    JSONObject result = new JSONObject((String) response);
                    if (result.getInt("errcode") == 0) {
                        ToastUtil.showShort(PersonVerificationInfoActivity.this, "好友请求已发送");
                        finish();
                    } else {
                        ToastUtil.showShort(PersonVerificationInfoActivity.this, result.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(PersonVerificationInfoActivity.this, R.string.server_is_busy);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(PersonVerificationInfoActivity.this, R.string.server_is_busy);
            }
        });
    }
}
