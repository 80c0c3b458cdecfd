/*
 * Shows a "my attention" screen with a back-only top bar and a list. The list's adapter always
 * reports three rows, and each row is a freshly inflated or recycled attention_item layout with
 * nothing bound to it.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatia.R;

public class MyAttentionActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__attention);

        initTopBar();
        initList();
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.list_attention);
        TextView emptyView = (TextView) findViewById(R.id.tv_loding);

        AttentionAdapter adapter = new AttentionAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The right-hand top-bar button is hidden, and the back area closes the screen.
     */
    private void initTopBar() {
        TextView topBarTitle = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarNext.setVisibility(View.GONE);
        topBarTitle.setText("我的关注");

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class AttentionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is fixed at three, whatever data exists.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is returned unchanged, which is consistent only because no per-row
            // content is set.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.attention_item, null);
            }

            return convertView;
        }
    }
}
