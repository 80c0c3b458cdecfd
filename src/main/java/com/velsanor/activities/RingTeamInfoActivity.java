package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.vo.RingThemeDetailVO;
import com.google.gson.Gson;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.util.ImageLoader2;

import java.util.HashMap;

/**
 * A ring's page: its name, introduction, tags and picture, as the server keeps them.
 */
public class RingTeamInfoActivity extends AppBaseActivity {

    private TextView themeText;
    private TextView introduceText;
    private TextView tagsText;
    private ImageView image;

    public static void start(Context context, String ringId) {
        Intent intent = new Intent(context, RingTeamInfoActivity.class);
        intent.putExtra("ringId", ringId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ring_team_info;
    }

    @Override
    protected void initView() {
        themeText = findViewById(R.id.ring_theme_tv);
        introduceText = findViewById(R.id.ring_introduce_tv);
        tagsText = findViewById(R.id.ring_tags_tv);
        image = findViewById(R.id.ring_image_iv);
    }

    @Override
    protected void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ringId", getIntent().getStringExtra("ringId"));
        HttpHelper.postSigned(this, ApiEndpoints.ringThemeInfoUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                RingThemeDetailVO detail = new Gson().fromJson(response, RingThemeDetailVO.class);
                if (detail.getErrcode() != 0 || detail.getRingTheme() == null) {
                    showToast(getString(R.string.server_is_busy));
                    return;
                }
                RingThemeDetailVO.RingThemeEntity ring = detail.getRingTheme();
                themeText.setText(ring.getTheme());
                introduceText.setText(ring.getIntroduce());
                if (ring.getTags() != null) {
                    tagsText.setText(TextUtils.join("  ", ring.getTags()));
                }
                if (ring.getImage() != null) {
                    ImageLoader2.displayImage(ring.getImage(), image);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.server_is_busy));
            }
        });
    }
}
