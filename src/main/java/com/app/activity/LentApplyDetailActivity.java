/*
 * Shows one lend-transfer application handed over by the list screen and sends the user's accept
 * or refuse decision to the server. onCreate reads the LentApply stored under "relentId" and
 * finishes at once if it is absent, so bindViews and submitResult may assume lentApply is
 * non-null. bindViews fills the three text fields and wires the two buttons to submitResult with
 * true or false. submitResult sends an HTTP GET with lentId and accept, parses the JSON reply and
 * shows its errmsg as a toast.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.LentApply;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LentApplyDetailActivity extends Activity {

	private LentApply lentApply;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lent_apply_detail);
		initTopBar();
		lentApply = (LentApply) getIntent().getSerializableExtra("relentId");
		// The return matters: without it, creating the dialog and calling bindViews would
		// dereference a null lentApply while the activity is finishing.
		if(lentApply==null){
			ToastUtil.showShort(this, "该转借记录不存在！");
			this.finish();
			return;
		}
		// The same dialog instance is dismissed from both response callbacks in submitResult.
		progressDialog = DialogHelper.createSpinnerDialog(LentApplyDetailActivity.this, "加载中···", false);
		bindViews();
	}

	private void bindViews() {
		TextView tv_apply_book = (TextView) findViewById(R.id.tv_apply_book);
		TextView tv_apply_user = (TextView) findViewById(R.id.tv_apply_user);
		TextView tv_oprationTime = (TextView) findViewById(R.id.tv_oprationTime);
		// A book name that counts as empty is shown as blank text; any other value is shown as it
		// is.
		if (DataUtil.isEmpty(lentApply.getBookName())) {
			tv_apply_book.setText("");
		} else {
			tv_apply_book.setText(lentApply.getBookName());
		}
		tv_apply_user.setText(lentApply.getLenterName()+"向该书发起转借申请");
		// The same epoch-millisecond to yyyy/MM/dd conversion as the list rows, so both screens
		// show the same date text.
		tv_oprationTime.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(lentApply.getOprationTime())));
		findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitResult(true);
			}
		});
		findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitResult(false);
			}
		});
	}

	/**
	 * The flag comes straight from the button that was pressed: true for agree_btn, false for
	 * refuse_btn. The server identifies the record by getRelentId.
	 */
	private void submitResult(boolean accpet) {
		RequestParams params = new RequestParams();
		params.put("lentId", lentApply.getRelentId());
		params.put("accept", accpet);
		// TextHttpResponseHandler delivers its callbacks on the thread that created it, so when
		// this runs from a click, the toasts and dialog calls below run on the main thread.
		HttpUtil.get("http://203.0.113.10:9001/LibDataApp/lent?", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressDialog.dismiss();
				ToastUtil.show(LentApplyDetailActivity.this, "数据连接失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A null body produces no toast and no dialog change.
				if (responseString != null) {
					JSONObject jsonObject;
					try {
						// Surrounding whitespace is trimmed before parsing. getString and getInt
						// throw JSONException when errmsg or errcode is missing or errcode is not
						// numeric, and that lands in the catch below.
						jsonObject = new JSONObject(responseString.toString().trim());
						String msg = jsonObject.getString("errmsg");
						int errCode = jsonObject.getInt("errcode");

						progressDialog.dismiss();
						// Whether errcode is 0 or not, the user sees the server's own errmsg text,
						// so the wording of success or failure comes entirely from the server.
						if (errCode == 0) {
							ToastUtil.show(LentApplyDetailActivity.this, msg, Toast.LENGTH_SHORT);
						} else {
							ToastUtil.show(LentApplyDetailActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Log.e("转借地址：", "http://203.0.113.10:9001/LibDataApp/borrowBookByPropNo?"+params);
	}

	private void initTopBar(){
		TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
		Button topNext = (Button) findViewById(R.id.top_bar_next);
		topBarContent.setText("转借详情");
		topNext.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
