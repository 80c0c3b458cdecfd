/*
 * Lets the user publish a review that is written in a web page. The publish menu item asks the
 * page for its fields with callParamsFromJs(). submitReview checks them and packs them as JSON
 * under "bizParms" for the presenter, and its success callback shows the confirmation dialog. The
 * back key first walks the page's web history and, once there is none, asks before leaving.
 */
package com.jaldatia.module.bookreview;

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
import com.jaldatia.event.BookDetailEvent;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.module.web.WebActivity;
import com.tencent.smtt.sdk.ValueCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Web editor for writing a book review. The menu's publish item pulls the fields from the page and
 * submits them. onPublishSuccess confirms the save.
 */
@Route(path = "/v243/PublishActivity")
public class BookReviewPublishActivity extends WebActivity implements BookReviewPublishContract.View2 {
    private BookReviewPublishContract.Presenter presenter;

    @Override
    protected void onStart() {
        super.onStart();
        // Recreated on every onStart; it must exist before the publish item is tapped, because the
        // script callback ends in presenter.saveBookReview.
        presenter = new BookReviewPublishPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The draft is read and sent asynchronously through the page's script; super still runs
        // for the same item afterwards.
        if (id == R.id.publish) {
            publishFromPage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the draft and submits it. The result of the page's callParamsFromJs() arrives
     * as a JSON string.
     */
    private void publishFromPage() {
        getWebView().evaluateJavascript("javascript:callParamsFromJs()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.e(value);
                // When parsing yields null, all four fields stay null and submitReview stops at
                // the blank-content check.
                JSONObject jsonObject = JSON.parseObject(value);
                String content = null;
                String title = null;
                String activityId = null;
                String bookReviewId = null;
                if (jsonObject != null) {
                    title = jsonObject.getString("title");
                    content = jsonObject.getString("content");
                    activityId = jsonObject.getString("activityId");
                    bookReviewId = jsonObject.getString("bookReviewId");
                }

                submitReview(bookReviewId, title, content, activityId);
            }
        });
    }

    private void submitReview(String bookReviewId, String title, String content, String activityId) {
        // Content is the only field checked: blank content toasts and sends nothing, while a null
        // title, activityId or bookReviewId is sent as it is.
        if (StrUtil.isBlank(content)) {
            showToast("请输入内容");
            return;
        }

        Map<String, Object> bizParams = new HashMap<>(16);
        //是否活动来源
        bizParams.put("isActitvty", StringUtils2.isNotEmpty(activityId));
        // id carries the review id reported by the page, and isbn comes from this screen's web
        // params rather than from the page.
        bizParams.put("activityId", activityId);
        bizParams.put("id", bookReviewId);
        bizParams.put("isbn", webParams.getValue("isbn"));

        bizParams.put("content", content);
        bizParams.put("title", title);

        Map<String, String> params = new HashMap<>(16);
        params.put("bizParms", JSON.toJSONString(bizParams));
        // A successful save comes back through onPublishSuccess; a failed result leaves this
        // screen open with no message.
        presenter.saveBookReview(params);

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getWebView() != null) {
                // Back first steps through the page's own history; only when none is left does the
                // exit dialog appear.
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                    return true;
                }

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
                    })
                    .show();
            // Returning true consumes the key, so the activity closes only when the dialog's
            // positive button calls finish().
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Called after a successful save; it shows the success dialog. Confirming
     * tells the book detail and review detail screens to refresh, then closes this screen.
     */
    @Override
    public void onPublishSuccess() {
        new MaterialDialog.Builder(this)
                .title("发布成功")
                .positiveText("确定")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new BookDetailEvent());
                        // BookReviewDetailActivity's subscriber refreshes its page when this event
                        // arrives.
                        EventBus.getDefault().post(new BookReviewDetailEvent());
                        finish();
                    }
                })
                .show();
    }
}
