/*
 * Collects an admission notice code and a name, checks that both are non-blank, and posts them as
 * a signed request. onCreate creates the spinner dialog and loads the current user from the local
 * database before any click can happen. A reply with errcode 0 saves the account and shows a
 * toast. If the reply carries an action URI, the code, the name and the user's phone are appended
 * to it and opened in a web view, and then the screen closes. A nonzero errcode shows the server's
 * message and leaves the screen open so the input can be corrected.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.NewStudenRegist;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.HashMap;

public class NewStudentRegistActivity extends BaseActivity implements
		View.OnClickListener {

	private NewStudentRegistActivity activity;

	private ProgressDialog loadingDialog;

	private EditText codeEdit;
	private EditText nameEdit;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_student_regist);
		activity = this;
		loadingDialog = DialogHelper.createSpinnerDialog(activity, "加载中···",
				true);
		// The user is read once here because the success path later appends user.getPhone() to the
		// action URI.
		user = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
		initViews();
	}

	private void initViews() {
		codeEdit = (EditText) findViewById(R.id.edit_newregist_code);
		nameEdit = (EditText) findViewById(R.id.edit_newregist_name);
		findViewById(R.id.top_back_bg).setOnClickListener(this);
		findViewById(R.id.regist_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_bg:
			finish();
			break;
		case R.id.regist_ok:
			// The spinner is shown only after validation passes, so a rejected form never leaves
			// it on screen.
			if (validateInput()) {
				loadingDialog.show();
				submitRegist();
			}
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed before the emptiness check, so input made only of spaces counts as
	 * missing. The code field is checked first, so at most one toast appears per tap.
	 */
	private boolean validateInput() {
		if (DataUtil.isEmpty(codeEdit.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请输入录取通知书编号");
			return false;
		}
		if (DataUtil.isEmpty(nameEdit.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请输入姓名");
			return false;
		}
		return true;
	}

	private void submitRegist() {
		String url = "http://app.service.example/userCenter/API/v3/school/getStuInfoByNoticeCode.do?";
		HashMap<String, String> map = new HashMap<>();
		map.put("noticeCode", codeEdit.getText().toString().trim());
		map.put("stuName", nameEdit.getText().toString().trim());
		HttpHelper.postSigned(activity, url, map, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(String response) {
				// An empty body skips all handling, including the dismiss at the end of this
				// block.
				if (!DataUtil.isEmpty(response)) {
					NewStudenRegist svo = new Gson().fromJson(
							response, NewStudenRegist.class);
					int errCode = svo.getErrcode();
					if (0 == errCode) {
						// The finish listener is empty, so the toast and navigation below run
						// without waiting for the save to complete.
						new AccountSaver().save(activity, AppCache.getPersonId2(),
								new AccountSaver.OnFinishListener() {

									@Override
									public void onFinish() {
									}
								});

						ToastUtil.showShort(activity, "注册成功");

						if (!DataUtil.isEmpty(svo.getActionUri())) {
							String actionUri = svo.getActionUri();
							// Picks the joiner for the extra query parameters. For "a/b?x=1" the
							// result starts "a/b?x=1&notice=", and for "a/b" it starts
							// "a/b?notice=".
							String separator = "&";
							if (actionUri.indexOf("?") == -1) {
								separator = "?";
							}
							String url = svo.getActionUri()
									+ separator
									+ "notice="
									+ codeEdit.getText().toString().trim()
									+ "&username="
									+ nameEdit.getText().toString().trim()
									+ "&mobile=" + user.getPhone();

							QYWebviewAvtivity.start(activity, url);

						}
						// This runs whether or not a web view was opened, so every successful
						// registration leaves this screen.
						finish();
					} else {
						ToastUtil.showShort(activity, svo.getErrmsg());
					}
					loadingDialog.dismiss();
				}
			}
		});
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, NewStudentRegistActivity.class);
		context.startActivity(intent);
	}
}
