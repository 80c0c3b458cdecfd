/*
 * Shows the text passed as the result extra under a fixed title. The top bar's next button is
 * hidden, and back closes the screen.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldatia.R;

/**
 * 二维码详情页：显示扫描到的、应用不认识的二维码内容。
 */
public class SacnResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sacn_result);
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        title.setText("扫描结果");
        // The shared top bar's next button has no use here.
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_scan_result)).setText(getIntent().getStringExtra("result"));
    }

    /**
     * The result string travels as the "result" extra and is read once in onCreate; a null value
     * shows empty text.
     */
    public static void start(Context context, String result) {
        Intent intent = new Intent(context, SacnResultActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }
}
