/*
 * Reads the text and type from the intent and shows the title for that type. On save it returns
 * RESULT_OK with the edited text under that type's key. Back finishes without setting a result, so
 * the caller sees the edit as cancelled.
 */
package com.velsanor.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

/**
 * Edits one text of a profile: a friend's remark (type 1), my nickname (type 2) or my signature
 * (types 3 and 4). Saving hands the text back to the caller's onActivityResult, under the key
 * that the caller of each type reads.
 */
public class EditUserInfoActivity extends AppBaseActivity {
    /**
     * Both arrays are indexed by type - 1, so type must be 1 to 4. For example, type 3 reads
     * KEYS[2], "edit_sign", and TITLES[2].
     */
    private static final String[] KEYS = {"edit_mark", "edit_nick", "edit_sign", "edit_sign"};
    private static final String[] TITLES = {"修改备注", "修改昵称", "个性签名", "个性签名"};

    private EditText editText;
    private int type;

    public static void start(Activity activity, String text, int requestCode, int type) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as start: both launch the screen for a result with the given request code.
     */
    public static void startForResult(Activity activity, String text, int requestCode, int type) {
        start(activity, text, requestCode, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initView() {
        // Defaults to 1, the remark, when the caller sets no type.
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.top_bar_content)).setText(TITLES[type - 1]);
        editText = (EditText) findViewById(R.id.edit_user_info);
        editText.setText(getIntent().getStringExtra("text"));
        Button saveButton = (Button) findViewById(R.id.top_bar_next);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text goes back untrimmed, exactly as typed; an empty field returns an empty
                // string.
                data.putExtra(KEYS[type - 1], editText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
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
