/*
 * Screen where the user writes a message for passing a book on. It reads the book id, ISBN and
 * subtitle from the launching intent. The save menu item packs the typed text and the book id into
 * JSON strings and hands them to a status presenter. When the presenter reports success through
 * showStatusSaved, the screen posts two bus events and routes to the book info screen with the
 * ISBN.
 */
package com.jaldatia.module.driftbook;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.event.DriftBookEvent;
import com.jaldatia.event.DriftBookWaitSendEvent;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/ContinueDriftCommentActivity")
public class ContinueDriftCommentActivity extends AppBaseActivity implements StatusContract.StatusView {

    /**
     * Book id from the intent, sent as sbookId when saving; null if the extra is absent.
     */
    private String bookId;
    private StatusContract.StatusPresenter presenter;
    /**
     * ISBN from the intent, passed on to the book info screen after a successful save.
     */
    private String isbn;

    @Override
    protected void initView() {
        initStatusBar();
        Intent intent = getIntent();
        String bookName = intent.getStringExtra("subtitle");
        bookId = intent.getStringExtra("bookId");
        isbn = intent.getStringExtra("isbn");
        Toolbar toolbar = NavigationHelper.initToolbarWithSubtitle(this, "续漂寄语", bookName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }
        // The presenter gets this activity as its view, so its save result comes back through
        // showStatusSaved.
        presenter = new StatusPresenterImpl(this);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void showStatusSaved() {
        showToast("保存成功");
        // Two separate event types are posted, so subscribers to either one are notified before
        // the navigation starts.
        EventBus.getDefault().post(new DriftBookWaitSendEvent());
        EventBus.getDefault().post(new DriftBookEvent());
        Bundle bundle = new Bundle();
        bundle.putString("isbn", isbn);
        NavigationHelper.navigateAndFinishOnCallback(this, "/activity/DriftBookInfoActivity", bundle, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_continue_drift_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item triggers saving, but every item, save included, still falls through
        // to the superclass handler.
        if (item.getItemId() == R.id.save) {
            saveComment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveComment() {
        // The text is sent as typed, with no trimming or empty check, so an empty field saves
        // empty content.
        String commentContent = mContentEt.getText().toString();
        // For book id "42" and text "hi", the presenter receives bizParms holding the JSON string
        // of {sbookId: "42", statusCode: 1} and recommend holding the JSON string of {content:
        // "hi"}; both values are already serialized strings, not nested maps.
        Map<String, String> bizParmMap = new HashMap<>(16);
        Map<String, Object> statusMap = new HashMap<>(16);
        Map<String, Object> recommendMap = new HashMap<>(16);
        statusMap.put("sbookId", bookId);
        statusMap.put("statusCode", 1);
        recommendMap.put("content", commentContent);
        bizParmMap.put("bizParms", JSON.toJSONString(statusMap));
        bizParmMap.put("recommend", JSON.toJSONString(recommendMap));
        presenter.saveStatus(bizParmMap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_continue_drift_comment;
    }

    @Bind(R.id.content_et)
    EditText mContentEt;

}
