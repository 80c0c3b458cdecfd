/*
 * Shows the signed-in user's point totals and the points rules, loading each with its own signed
 * POST request started from onCreate. initViews binds the text views first, so both request
 * callbacks can write to them. loadPoints fills the usable, earned and spent totals from a MyPoint
 * response, and loadPointRules builds a numbered rule text and shows or hides the strategy view.
 * Taps open a web exchange page or a detail screen for spending or earning.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.database.bean.MyPoint;
import com.jaldatia.R;
import com.jaldatia.entity.IntegtralRuleEntity;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/MyPointActivity")
public class MyPointActivity extends BaseActivity implements View.OnClickListener {
    private TextView usablePointText, totalInText, totalOutText, ruleText;
    private TextView strategyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        initTopBar();
        // initViews must run before the two loads, because their callbacks write to the view
        // fields it assigns.
        initViews();
        loadPoints();
        loadPointRules();
    }

    private void initViews() {
        usablePointText = (TextView) findViewById(R.id.tv_mypoint_now);
        totalInText = (TextView) findViewById(R.id.tv_mypoint_get);
        totalOutText = (TextView) findViewById(R.id.tv_mypoint_pay);
        strategyView = (TextView) findViewById(R.id.tv_gonglue);
        ruleText = (TextView) findViewById(R.id.point_rule);
        findViewById(R.id.tv_mypoint_duihuan).setOnClickListener(this);
        findViewById(R.id.linear_point_pay).setOnClickListener(this);
        findViewById(R.id.linear_point_get).setOnClickListener(this);
    }

    /**
     * 获取用户积分信息
     */
    private void loadPoints() {
        Map<String, String> parmaMap = new HashMap<>();
        parmaMap.put("personId", AppCache.getPersonId2());
        List<Map<String, String>> bizParms = new ArrayList<>();
        bizParms.add(parmaMap);
        //去掉JSON前后的中括号
        String jsonValue = JSON.toJSONString(bizParms);
        // Serialising a one-element list gives something like [{"personId":"42"}], and cutting the
        // first and last character leaves the single object {"personId":"42"}, which is sent as
        // bizParms.
        jsonValue = jsonValue.substring(1, jsonValue.length() - 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("bizParms", jsonValue);
        HttpHelper.postSigned(this, "http://api.example/userCenter/API/v3/point/findPoint.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            // Errors are ignored here, so the three totals keep whatever text the layout gave
            // them.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void handleResponse(String result) {
                // Only a non-empty result is parsed; otherwise the totals are left unchanged.
                if (!DataUtil.isEmpty(result)) {
                    MyPoint myPoint = JSON.parseObject(result, MyPoint.class);
                    usablePointText.setText(myPoint.getUsablePoint() + "");
                    totalInText.setText(myPoint.getTotalIn() + "");
                    totalOutText.setText(myPoint.getTotalOut() + "");
                }
            }
        });
    }

    /**
     * 获取积分规则
     */
    private void loadPointRules() {
        // This request sends no body parameters; only the signing done by postSigned applies.
        HttpHelper.postSigned(this, "http://api.example/userCenter/API/v3/point/findPointRule.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the strategy view so no empty rules section is shown.
                strategyView.setVisibility(View.GONE);
            }

            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    IntegtralRuleEntity integtralRuleEntity = JSON.parseObject(result, IntegtralRuleEntity.class);
                    // Only errcode 0 counts as success; any other value hides the strategy view,
                    // while an empty result changes nothing.
                    if (integtralRuleEntity.getErrcode() == 0) {
                        List<IntegtralRuleEntity.RuleItem> list = integtralRuleEntity.getList();
                        for (int i = 0; i < list.size(); i++) {
                            IntegtralRuleEntity.RuleItem ruleItem = (list.get(i));
                            // A note is skipped when its text already occurs anywhere in the built
                            // string, so repeated or contained notes appear once.
                            if (stringBuffer.indexOf(ruleItem.getNotes()) < 0) {
                                if (stringBuffer.length() > 0) {
                                    // Two newlines leave a blank line between rules, and none goes
                                    // before the first.
                                    stringBuffer.append("\n" + "\n");
                                }
                                // Numbers come from the list index, not from how many notes were
                                // kept, so notes A, A, B give "1、A" and "3、B".
                                stringBuffer.append((i + 1) + "、" + ruleItem.getNotes());
                            }
                        }
                        // With errcode 0 the view is shown even if the list was empty and the rule
                        // text is blank.
                        strategyView.setVisibility(View.VISIBLE);
                        ruleText.setText(stringBuffer.toString());
                    } else {
                        strategyView.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void initTopBar() {
        TextView ctTextView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        ctTextView.setText("我的积分");
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area closes this screen and returns to the previous one.
                MyPointActivity.this.finish();
            }
        });
    }

    /**
     * Helper that opens this screen from any Context with a plain Intent and no extras.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, MyPointActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mypoint_duihuan:
                // The exchange page receives the person id and access token as query parameters of
                // its URL.
                QYWebviewAvtivity.start(MyPointActivity.this, "https://wap.example/#/exchange/index?personid=" + AppCache.getPersonId2() + "&token=" + AppCache.getAccessToken2());
                break;
            case R.id.linear_point_pay:
                // Both detail entries open PointDetailActivity; only the title passed decides
                // whether it shows spending or earning.
                PointDetailActivity.start(this, "积分消费明细");
                break;
            case R.id.linear_point_get:
                PointDetailActivity.start(this, "积分获取明细");
                break;
        }
    }
}
