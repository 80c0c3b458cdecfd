/*
 * Collects a book name, author and ISBN, checks the name and the ISBN, and posts the ISBN to the
 * server to register the book. A tap on the confirm view runs validateInput and, only if it
 * passes, saveBook. The server reply's errcode decides the next step: zero shows a toast,
 * broadcasts a "collection" action, opens ClockListActivity with the ISBN and closes this screen.
 * Any other code opens the same list but keeps this screen on the back stack. The ISBN help view
 * only reveals an explanatory text.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.activity.ClockListActivity;
import com.jaldatia.user.AppCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动添加图书类
 * 
 */
public class ManualAddActivityDk extends BaseActivity implements OnClickListener {

	private EditText mBookNameET;

	private EditText mBookAutherET;

	private EditText mIsbnET;

	private TextView mIsbnMeanTV;

	/**
	 * initTopBar and initViews both look views up in the layout, so setContentView must run before
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_add);
		this.initTopBar();
		this.initViews();
	}

	/**
	 * The activity is the click listener for both the confirm and the help view, and onClick tells
	 * them apart by view id.
	 */
	private void initViews() {
		mBookNameET = (EditText) findViewById(R.id.edite_book_name);
		mBookAutherET = (EditText) findViewById(R.id.edit_book_auther);
		mIsbnET = (EditText) findViewById(R.id.edit_book_isbn);
		mIsbnMeanTV = (TextView) findViewById(R.id.tv_mean_isbn);
		findViewById(R.id.tv_book_ok).setOnClickListener(this);
		findViewById(R.id.tv_what_isbn).setOnClickListener(this);
	}

	/**
	 * 初始化顶部标题栏
	 */
	private void initTopBar() {
		// The shared top bar's next button is hidden here, and its back area just finishes this
		// activity.
		TextView title = (TextView) findViewById(R.id.top_bar_content);
		Button btn_next = (Button) findViewById(R.id.top_bar_next);
		title.setText("手动添加图书");
		btn_next.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * 保存新书
	 */
	private void saveBook() {
		// Book fields are serialized by Gson into one JSON string sent under "bizParms", while the
		// person id and token go as separate form values; "textbook" is the string "false", so it
		// is serialized as a JSON string rather than a boolean.
		Map<String, Object> params = new HashMap<String, Object>(16);
		// The ISBN is final so the anonymous callback can capture it and pass it on to the next
		// screen.
		final String isbn = mIsbnET.getText().toString().trim();
		params.put("isbn", isbn);
		params.put("collectionType", "02");
		params.put("textbook", "false");
		
		String objParams = new Gson().toJson(params);
		Map<String, String> map = new HashMap<String, String>(16);
		map.put("bizParms", objParams);
		map.put("personId", AppCache.getPersonId());
		map.put("accessToken", AppCache.getAccessToken());
		HttpHelper.request(this, "https://app.books.example/userCenter/API/v3/Book/saveOldBookInfo.do?", map,
				new StringCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only a toast is shown and the form stays open for
						// another try.
						ToastUtil.show(ManualAddActivityDk.this,
								R.string.server_is_busy, Gravity.CENTER);
					}

					public void handleResponse(String response) {
						// A null body is ignored, leaving the user on the form with no message.
						if (response != null) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								int errcode = jsonObj.getInt("errcode");
								// The errmsg value is discarded, but a reply without that key
								// still throws and skips all navigation.
								jsonObj.getString("errmsg");
								if (errcode == 0) {
									ToastUtil.showShort(ManualAddActivityDk.this, "添加成功，后台将会尽快为您录入该书。");
									Intent intent = new Intent();
									intent.setAction("collection");
									// The broadcast goes out before the ISBN extra is added, so it
									// carries only the action; the same Intent is then made
									// explicit and reused to start the list.
									sendBroadcast(intent);
									intent.putExtra("isbn", isbn);
									intent.setClass(ManualAddActivityDk.this, ClockListActivity.class);
									startActivity(intent);
									finish();
								} else {
									// A non-zero errcode still leads to the list for this ISBN,
									// without a toast and without finishing this screen.
									Intent intent = new Intent(ManualAddActivityDk.this, ClockListActivity.class);
									intent.putExtra("isbn", isbn);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 继续添加书本
	 */
	private void showContinueDialog() {
		// Not cancelable, so the user must choose: the positive button only dismisses the dialog
		// to allow another entry, and the negative one opens MyBookShelfActivity and closes this
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage("添加成功，是否要继续添加其它图书")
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
								Intent intent = new Intent(ManualAddActivityDk.this,
										MyBookShelfActivity.class);
								startActivity(intent);
								finish();
							}
						}).show();
		builder.create();
	}

	/**
	 * 输入验证
	 */
	private boolean validateInput() {
		// Checks run in order and the first failure shows its toast and returns false. The author
		// is not checked, and the ISBN check accepts any trimmed text of exactly 10 or 13
		// characters; for example "12345" fails with the format message.
		if (DataUtil.isEmpty(mBookNameET.getText().toString().trim())) {
			ToastUtil.showShort(this, "请输入书名");
			return false;
		}else if (DataUtil.isEmpty(mIsbnET.getText().toString().trim())) {
			ToastUtil.showShort(this, "请输入图书ISBN号");
			return false;
		}else if(!(mIsbnET.getText().toString().trim().length() == 10 || mIsbnET.getText().toString().trim().length() == 13)){
			ToastUtil.showShort(this, "ISBN由10位或由13位数字组成，以978或979开头，请输入正确格式的ISBN号");
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_book_ok) {
			if (validateInput()) {
				saveBook();
			}
		} else if (id == R.id.tv_what_isbn) {
			// The help text is only ever made visible here and is never hidden again.
			mIsbnMeanTV.setVisibility(View.VISIBLE);
		}
	}
}
