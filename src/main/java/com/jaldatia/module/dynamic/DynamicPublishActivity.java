/*
 * Publishes a post whose form lives in the inherited web view. The publish menu item asks the
 * page's JavaScript for its fields and parses the JSON reply into title, content and category. The
 * post then goes out through the presenter, together with the group id from the web parameters.
 * The back key walks the web history first and otherwise asks before leaving, and a successful
 * publish closes the activity after a confirmation.
 */
package com.jaldatia.module.dynamic;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import cn.hutool.core.util.StrUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.jaldatia.R;
import com.jaldatia.module.web.WebActivity;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

/**
 * 动态发布
 */
@Route(path = "/v243/DynamicPublishActivity")
public class DynamicPublishActivity extends WebActivity implements DynamicPublishContract.View2 {

    private DynamicPublishContract.Presenter presenter;

    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter is created on every onStart, and it must exist before the publish menu
        // item is used.
        presenter = new DynamicPublishPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.publish) {
            publishFromPage();
        }
        return super.onOptionsItemSelected(item);
    }

    private void publishFromPage() {
        // The page must define callParamsFromJs. Its return value arrives here as a string and is
        // logged before parsing.
        getWebView().evaluateJavascript("javascript:callParamsFromJs()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                String jsonStr = (String) value;
                LogUtils.e(jsonStr);
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String title = null;
                String content = null;
                String categoryId = null;
                // If parsing yields no object, all three fields stay null and submitPost stops at
                // the blank-content check.
                if (jsonObject != null) {
                    title = jsonObject.getString("title");
                    content = jsonObject.getString("content");
                    categoryId = jsonObject.getString("categoryId");
                }
                submitPost(title, content, categoryId);
            }
        });
    }

    private void submitPost(String title, String content, String categoryId) {
        // Only content is required: blank content shows the enter-content prompt, while a null
        // title or category is still put into the map.
        if (StrUtil.isBlank(content)) {
            showMessage("请输入内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>(16);
        params.put("categoryId", categoryId);
        // The web parameter "groupId" is sent under the key "ringId".
        params.put("ringId", (String) getWebParams().getValue("groupId"));
        params.put("content", content);
        params.put("title", title);
        presenter.publish(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web history. For example, after one in-page link, the first
            // press returns to the form and only the next press reaches the dialog.
            if (getWebView() != null && getWebView().canGoBack()) {
                getWebView().goBack();
                return true;
            }
            new MaterialDialog.Builder(this)
                    .content("你还未完成操作，确定退出吗？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).show();
            // Returning true consumes the key, so the activity stays open until the user confirms.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPublishSuccess() {
        new MaterialDialog.Builder(this).title("发布成功").positiveText("确定")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
                        finish();
                    }
                }).show();
    }
}
