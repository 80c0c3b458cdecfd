/*
 * Shows a list screen under a top bar with a fixed title and a hidden next button. The back
 * control finishes the activity, and every row comes from a ClassificationAdapter built with this
 * activity as its context.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.ClassificationAdapter;
import com.jaldatia.R;

/**
 * Description:图书分类
 */
public class BookClassificationActivity extends BaseActivity {

    private int[] bookIcons = new int[]{
            R.mipmap.boo_novel,
            R.mipmap.book_management,
            R.mipmap.book_success,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopBar and initList run, since both look up views in
        // it.
        setContentView(R.layout.activity_classification_book);
        initTopBar();
        initList();
    }

    private void initTopBar() {
        TextView text = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        View back = findViewById(R.id.top_back_bg);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text.setText("图书分类");
        // Hiding the button with GONE frees its space in the top bar instead of leaving a blank
        // slot.
        next.setVisibility(View.GONE);
    }
    private void initList() {
        ListView list = (ListView) findViewById(R.id.list_classification_book);
        // The adapter is created and attached to the list
        ClassificationAdapter adapter = new ClassificationAdapter(this);
        list.setAdapter(adapter);
    }


}
