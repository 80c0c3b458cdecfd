/*
 * Lets the user search books for a group. A SearchBookFragment built from the "groupCircleId"
 * extra is added to the screen. The keyboard search action and the search menu item both read the
 * text field and post the text as a SearchBookEvent on the default EventBus. Empty input only
 * shows a toast and posts nothing. onDestroy releases the immersion bar before the superclass.
 */
package com.jaldatia.activity;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.event.SearchBookEvent;
import com.jaldatia.fragment.SearchBookFragment;
import com.jaldatia.lib.util.StringUtils2;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/SearchBookActivity")
public class ClockSearchBookActivity extends AppBaseActivity {

    private ImmersionBar immersionBar;

    @Bind(R.id.input_search_et)
    EditText mInputSearchEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_search_book;
    }

    @Override
    protected void initView() {

        //初始化沉浸式
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite).fitsSystemWindows(true).statusBarDarkFont(true).init();

        NavigationHelper.initToolbarHomeUp(this, true);

        String groupId = getIntent().getStringExtra("groupCircleId");

        SearchBookFragment bookFragment = SearchBookFragment.newInstance(groupId);

        addFragment(bookFragment);

        mInputSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Empty input returns true to consume it; after
                // a search the method returns false, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = mInputSearchEt.getText().toString();
                    if (StringUtils2.isEmpty(content)) {
                        showToast("搜索内容不能为空");
                        return true;
                    }
                    searchBook(content);
                }
                return false;
            }
        });

    }

    /**
     * Posting has no return value; delivery depends entirely on which subscribers are registered
     * on the default bus at that moment.
     */
    private void searchBook(String content) {
        SearchBookEvent event = new SearchBookEvent();
        event.setSearchContent(content);
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_book, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            String content = mInputSearchEt.getText().toString();
            if (StringUtils2.isEmpty(content)) {
                showToast("搜索内容不能为空");
                // Returns true here so an empty search consumes the tap without calling the
                // superclass.
                return true;
            }
            searchBook(content);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Null check covers onDestroy when initView did not create the bar.
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
    }
}
