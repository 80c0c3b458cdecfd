/*
 * Collects a report reason: submit checks the trimmed text and closes, and back closes at once.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.jaldatia.R;

/**
 * 举报, opened from a person's page. Its caller names no person and the backend offers no report
 * service, so the screen takes the reason and closes; nothing is sent.
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Final so the click listener can read it; no field holds it.
        final EditText reasonEdit = (EditText) findViewById(R.id.edit_report);
        ((TextView) findViewById(R.id.top_bar_content)).setText("举报");
        Button submitButton = (Button) findViewById(R.id.top_bar_next);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so a reason of "  " shows the prompt and
                // keeps the screen open, while any other text closes it as back does.
                if (DataUtil.isEmpty(reasonEdit.getText().toString().trim())) {
                    ToastUtil.showShort(ReportActivity.this, "请填写举报原因");
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
