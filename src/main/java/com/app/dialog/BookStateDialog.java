/*
 * Runs as an activity styled like a dialog that lets the user pick a book-state filter and returns
 * the choice to its caller. It reads the current filter from the "className" extra and the mode
 * from the "from" extra. The mode decides the label of the second radio button and which labels
 * can be preselected. When the checked button changes, its text is mapped back to a state string,
 * which is returned as the "className" extra with RESULT_OK before the activity finishes. Touches
 * that no view handles close it with no result.
 */
package com.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.app.activity.BaseActivity;
import com.app.view.NestRadioGroup;
import com.jaldatia.R;

public class BookStateDialog extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstate_activity);
        final RelativeLayout layout= (RelativeLayout) findViewById(R.id.layout_canyu_dialog);
        // An alpha of 100 out of 255 makes the background partly see-through, so the screen behind
        // stays visible.
        layout.getBackground().setAlpha(100);
        // Both extras are required: the equals calls below throw a NullPointerException if either
        // one is missing.
        String className=getIntent().getStringExtra("className");
        final String from=getIntent().getStringExtra("from");
        NestRadioGroup radioGroup=(NestRadioGroup) findViewById(R.id.radio_class);
        RadioButton radio_all=(RadioButton) findViewById(R.id.radio_all);
        RadioButton radio_kec=(RadioButton) findViewById(R.id.radio_kec);
        RadioButton radio_sus=(RadioButton) findViewById(R.id.radio_sus);
        RadioButton radio_hdong=(RadioButton) findViewById(R.id.radio_huodong);
        // The two modes differ only in the second button, which reads "可接漂" in the "淘书" mode and
        // "待完善" otherwise.
        if(from.equals("淘书")){
            radio_kec.setText("未漂书");
            radio_sus.setText("可接漂");
            radio_hdong.setText("漂流中");
            // Any className that matches none of the labels, including an unknown value, falls
            // through and checks the last button.
            if(className.equals("全部")){
                radio_all.setChecked(true);
            }else if(className.equals("未漂书")){
                radio_kec.setChecked(true);
            }else if(className.equals("可接漂")){
                radio_sus.setChecked(true);
            }else {
                radio_hdong.setChecked(true);
            }
        }else {
            radio_kec.setText("未漂书");
            radio_sus.setText("待完善");
            radio_hdong.setText("漂流中");
            if(className.equals("全部")){
                radio_all.setChecked(true);
            }else if(className.equals("未漂书")){
                radio_kec.setChecked(true);
            }else if(className.equals("待完善")){
                radio_sus.setChecked(true);
            }else {
                radio_hdong.setChecked(true);
            }
        }
        radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedListener() {
            @Override public void onCheckedChanged2(NestRadioGroup group, int checkedId) {
                // The id is read back from the group rather than from the checkedId argument, so
                // the state comes from whichever button the group now reports as checked.
                int select=group.getCheckedRadioButtonId();
                RadioButton button= (RadioButton) findViewById(select);
                String state;
                if(from.equals("淘书")){
                    // The all button is matched by its padded text, spaces included. If the layout
                    // text ever differs, that button falls through to "漂流中".
                    if (button.getText().toString().equals("  全部  ")) {
                        state="全部";
                    } else if (button.getText().toString().equals("未漂书")) {
                        state="未漂书";
                    } else if (button.getText().toString().equals("可接漂")) {
                        state="可接漂";
                    } else {
                        state="漂流中";
                    }
                }else {
                    if (button.getText().toString().equals("  全部  ")) {
                        state="全部";
                    } else if (button.getText().toString().equals("未漂书")) {
                        state="未漂书";
                    } else if (button.getText().toString().equals("待完善")) {
                        state="待完善";
                    } else {
                        state="漂流中";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("className",state);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * This is only reached for touches that no child view consumes. Because setResult is never
     * called on this path, the caller gets the default RESULT_CANCELED.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
