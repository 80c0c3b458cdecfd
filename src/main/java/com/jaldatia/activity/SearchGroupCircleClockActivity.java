/*
 * Lets the user search group circles by name or circle number. A search is submitted either from
 * the keyboard's search action or from the toolbar menu's search item. Both read the current text
 * and post a SearchGroupCircleClockEvent carrying it. The search field is taken from the toolbar
 * rather than bound by id, and a GroupCircleClockFragment fills the content.
 */
package com.jaldatia.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.event.SearchGroupCircleClockEvent;
import com.jaldatia.fragment.GroupCircleClockFragment;
import com.jaldatia.user.NavigationHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索组圈共读卡
 */
@Route(path = "/activity/SearchGroupCircleClockActivity")
public class SearchGroupCircleClockActivity extends AppBaseActivity {
    /**
     * Set from the toolbar's second child in initView; the editor handler and the menu handler
     * both read it.
     */
    private EditText searchEditText;
    private ImmersionBar immersionBar;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_group_circle_clock;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarColor(R.color.colorWhite)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        Toolbar toolbar = NavigationHelper.initToolbarHomeUp(this, true);
        if (toolbar != null) {
            // Expects the toolbar's child at index 1 to be an EditText; if it is another type, the
            // cast throws ClassCastException.
            searchEditText = (EditText) toolbar.getChildAt(1);
            searchEditText.setHint("搜索组圈名称、圈号");
            // setElevation exists only from API 21, so on older versions the toolbar stays flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(1f);
            }
        }

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action submits. Returning false lets the system also apply its
                // default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchEditText.getText().toString();
                    submitSearch(searchContent);
                }
                return false;
            }
        });
        addFragment(GroupCircleClockFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_book, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            String searchContent = searchEditText.getText().toString();
            submitSearch(searchContent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitSearch(String searchContent) {
        SearchGroupCircleClockEvent event = new SearchGroupCircleClockEvent();
        event.setSearchContent(searchContent);
        // Posted as a normal, not sticky, event, so only subscribers registered at that moment
        // receive it. The text is sent as typed, even when blank.
        EventBus.getDefault().post(event);
    }

}
