/*
 * Shows the current user's overdue-book notices from the local LitePal database, newest id first,
 * in a pull-to-refresh list view. onCreate sets the empty-state text on QYApplication, clears
 * unread tips through DBHelper with the code 23, loads the rows and then builds the views, so the
 * adapter is created over a list that is already filled.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.adapter.BeyondListAdapter;
import com.database.DBHelper;
import com.database.bean.Beyond;
import com.database.bean.SessionMsg;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OutOfDateListActivity extends BaseActivity {

    private ArrayList<Beyond> beyondList = new ArrayList<>();
    private ListView listView;
    private BeyondListAdapter adapter;
    private PullToRefreshListView refreshList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_beyond_list);

        QYApplication.emptyText = "图书超期";
        DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 23);// 清除未读提示
        loadBeyondList();
        initTopBar();

        initViews();
    }

    private void loadBeyondList() {
        // Rows are filtered by userid equal to AppCache.getPersonId2() and ordered by id
        // descending; they are loaded once, with no refresh listener set.
        List<Beyond> list = DataSupport.order("id desc").where("userid=?", AppCache.getPersonId2()).find(Beyond.class);
        beyondList.addAll(list);
    }

    private void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.list_beyond);
        listView = (ListView) refreshList.getRefreshableView();
        adapter = new BeyondListAdapter(this,beyondList);
        listView.setAdapter(adapter);
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        Button btnAdd = (Button) findViewById(R.id.top_bar_next);
        tvTitle.setText("图书超期通知");
        btnAdd.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
