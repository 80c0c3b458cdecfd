/*
 * Shows a static footprint screen whose top bar has only a title and a back button that finishes
 * the activity; start launches it from any Context.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldatia.R;

public class FootActivityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot);
        Button nextButton = (Button)findViewById(R.id.top_bar_next);
        TextView topTitle = (TextView) findViewById(R.id.top_bar_content);
        topTitle.setText("足迹");
        // Hides the shared top bar's right-hand button, which this screen does not use.
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launcher that passes no extras.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, FootActivityActivity.class);
        context.startActivity(starter);
    }
}
