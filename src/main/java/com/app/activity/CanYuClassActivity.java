/*
 * A category picker shown over a partly transparent background. onCreate checks the radio button
 * that matches the "className" extra. The first change of selection puts that button's text under
 * "className", sets RESULT_OK and closes the screen. A touch that no view consumes closes it
 * without setting a result.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.app.view.NestRadioGroup;
import com.jaldatia.R;

/**
 * 参与分类选择弹窗，选中后通过 className 返回结果
 */
public class CanYuClassActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canyu_class);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_canyu_dialog);
        // An alpha of 100 out of 255 makes the background partly transparent.
        layout.getBackground().setAlpha(100);

		String className = getIntent().getStringExtra("className");
		final NestRadioGroup radioGroup = (NestRadioGroup)findViewById(R.id.radio_class);
		final RadioButton radioButtonAll = (RadioButton)findViewById(R.id.radio_all);
		final RadioButton radioButtonKec = (RadioButton)findViewById(R.id.radio_kec);
		final RadioButton radioButtonSus = (RadioButton)findViewById(R.id.radio_sus);
		final RadioButton radioButtonHD = (RadioButton)findViewById(R.id.radio_huodong);
		// Any value other than the first three checks the activity button.
		if(className.equals("全部")){
			radioButtonAll.setChecked(true);
		}else if(className.equals("课程")){
			radioButtonKec.setChecked(true);
		}else if(className.equals("宿舍")){
			radioButtonSus.setChecked(true);
		}else{
			radioButtonHD.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedListener() {
			@Override
			public void onCheckedChanged2(NestRadioGroup group, int checkedId) {
				// The chosen button's label is mapped back to one of the four names, and any other
				// label becomes "活动".
				int id = radioGroup.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton)findViewById(id);
				String nameString = null;
				if (radioButton.getText().toString().equals("全部")) {
					nameString = "全部";
				}else if(radioButton.getText().toString().equals("课程")) {
					nameString = "课程";
				}else if(radioButton.getText().toString().equals("宿舍")){
					nameString = "宿舍";
				}else{
					nameString = "活动";
				}
				Intent intent = new Intent();
				intent.putExtra("className", nameString);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishing here sets no result, so the caller gets the activity's default cancelled
		// result.
		finish();
		return super.onTouchEvent(event);
	}
}
