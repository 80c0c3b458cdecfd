/*
 * Opens a screen with a fixed layout and a top bar whose back area closes it; it takes no intent
 * data.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldatia.R;

public class DianMingOldActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ming_old);
        initTopBar();
    }

    private void initTopBar() {
        TextView mTopTitle = (TextView) this.findViewById(R.id.top_bar_content);
        Button mTopNext = (Button) this.findViewById(R.id.top_bar_next);
        mTopTitle.setText("");
        mTopNext.setVisibility(View.GONE);
        // The back area finishes the activity, returning to whatever started it.
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Takes any Context and adds no extras, so the screen always opens the same way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DianMingOldActivity.class);
        context.startActivity(intent);
    }
}
