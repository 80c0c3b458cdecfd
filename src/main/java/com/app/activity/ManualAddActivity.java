/*
 * Lets the user submit a book by its ISBN for the backend to add. Tapping confirm runs checkInput,
 * and only if it passes, submitBook posts the ISBN with the cached person id and access token
 * through HttpHelper.postSigned. When errcode is 0, a "collection" broadcast is sent, the book
 * details for the ISBN are opened and this screen closes; any other errcode navigates to the
 * details route with the ISBN as bookId. The "what is ISBN" link only reveals a hint text.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动添加图书
 */
public class ManualAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText bookNameEdit, authorEdit, isbnEdit;
	private TextView isbnHintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_add);
		initTopBar();
		bindViews();
	}

	private void bindViews() {
		bookNameEdit = (EditText) findViewById(R.id.edite_book_name);
		authorEdit = (EditText) findViewById(R.id.edit_book_auther);
		isbnEdit = (EditText) findViewById(R.id.edit_book_isbn);
		isbnHintView = (TextView) findViewById(R.id.tv_mean_isbn);
		findViewById(R.id.tv_book_ok).setOnClickListener(this);
		findViewById(R.id.tv_what_isbn).setOnClickListener(this);
	}

	private void initTopBar() {
		TextView topContent = (TextView) findViewById(R.id.top_bar_content);
		Button topNext = (Button) findViewById(R.id.top_bar_next);
		topContent.setText("手动添加图书");
		topNext.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ManualAddActivity.this.finish();
					}
				});
	}

	private void submitBook() {
		// Only the ISBN from the form is sent, together with fixed collectionType and textbook
		// values; the map is serialized to JSON and nested as a string under "bizParms".
		HashMap<String, String> params = new HashMap<String, String>(16);
		String isbn = isbnEdit.getText().toString().trim();
		params.put("isbn", isbn);
		params.put("collectionType", "02");
		params.put("textbook", "false");
		String bizParams = new Gson().toJson(params);
		HashMap<String, String> requestParams = new HashMap<String, String>(16);
		requestParams.put("bizParms", bizParams);
		requestParams.put("personId", AppCache.getPersonId2());
		requestParams.put("accessToken", AppCache.getAccessToken2());
		String url = "https://api.example/userCenter/API/v3/Book/saveOldBookInfo.do?";
		HttpHelper.postSigned(this, url, requestParams, new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(ManualAddActivity.this,
						R.string.server_is_busy, Gravity.CENTER);
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			// A null response is ignored. A JSON parse failure is printed and otherwise swallowed,
			// so the screen stays open with no message.
			public void handleResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						jsonObject.getString("errmsg");
						if (errcode == 0) {
							ToastUtil.showShort(ManualAddActivity.this,
									"添加成功，后台将会尽快为您录入该书。");
							Intent intent = new Intent();
							intent.setAction("collection");
							// Receivers registered for the "collection" action are told that the
							// collection changed.
							sendBroadcast(intent);
							BookDetailsActivity.launch(ManualAddActivity.this,
									isbn);
							ManualAddActivity.this.finish();
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("bookId", isbn);
							NavigationHelper.navigateAndFinishOnCallback(
									ManualAddActivity.this,
									"/activity/BookDetailsActivity", bundle, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * The positive button only dismisses the dialog and keeps this screen; the negative button
	 * opens the bookshelf and finishes.
	 */
	private void showAddSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("添加成功，是否要继续添加其它图书")
				.setTitle("提示")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										ManualAddActivity.this,
										MyBookShelfActivity.class));
								finish();
							}
						});
		builder.show();
		builder.create();
	}

	/**
	 * The name and ISBN must be nonempty after trimming. The ISBN check counts characters only:
	 * "9787111213826" (13 characters) passes, and a 12-character entry fails with the format
	 * message.
	 */
	private boolean checkInput() {
		if (DataUtil.isEmpty(bookNameEdit.getText().toString().trim())) {
			ToastUtil.showShort(ManualAddActivity.this, "请输入书名");
			return false;
		}
		if (DataUtil.isEmpty(isbnEdit.getText().toString().trim())) {
			ToastUtil.showShort(ManualAddActivity.this, "请输入图书ISBN号");
			return false;
		}
		if (isbnEdit.getText().toString().trim().length() != 10
				&& isbnEdit.getText().toString().trim().length() != 13) {
			ToastUtil.showShort(ManualAddActivity.this,
					"ISBN由10位或由13位数字组成，以978或979开头，请输入正确格式的ISBN号");
			return false;
		}
		return true;
	}

	/**
	 * Clicks are dispatched by view id: confirm validates then submits, and the ISBN link shows
	 * the hint.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_book_ok:
			if (checkInput()) {
				submitBook();
			}
			break;
		case R.id.tv_what_isbn:
			isbnHintView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
