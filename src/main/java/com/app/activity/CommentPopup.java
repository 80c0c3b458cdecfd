/*
 * Shows a full-screen bottom popup where the user writes a comment, then posts it to one of five
 * server endpoints chosen by the first four characters of the category string. The constructor
 * displays the popup at once and fills the input from a single shared draft file, which is saved
 * when the user touches the backdrop and emptied after a successful post. Each request's response
 * is parsed inside its callback, which posts message 0 or 1 to the handler to close the progress
 * dialog and popup, and then passes a result string to the OnCommentListener. The listener must be
 * set before a post completes, because every parsed response calls it.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentPopup extends PopupWindow implements View.OnClickListener {
	private final EmojiconEditText editText;
	/**
	 * The first four characters of fullCategory. onClick compares them against fixed codes to pick
	 * the request to send.
	 */
	private final String category;
	private Activity activity;
	private String targetId, parentId;
	private OnCommentListener callback;
	private View targetView;
	private final InputMethodManager inputMethodManager;
	private ProgressDialog progressDialog;
	/**
	 * These must stay equal to the case labels 0 and 1 in the handler, which are written as
	 * literals; any other value would make the handler ignore the message.
	 */
	private int successWhat = 0, failWhat = 1;
	private String toPerson;
	private String fullCategory;
	private String parentPerson;

	/**
	 * Constructing the popup also shows it, so the caller only needs setCallback afterwards.
	 * fullCategory must be non-null and at least four characters long, or substring throws once
	 * the popup is already on screen.
	 */
	public CommentPopup(Activity activity,
	                    View attachElement,
	                    String targetId,
	                    String parentId,
	                    String toPerson,
	                    String parentPerson,
	                    String fullCategory,
	                    View targetView) {
		this.activity = activity;
		this.targetId = targetId;
		this.parentId = parentId;
		this.targetView = targetView;
		this.toPerson = toPerson;
		this.parentPerson=parentPerson;
		this.fullCategory = fullCategory;   //评论类型
		View view = View.inflate(activity, R.layout.write_comment, null);
		progressDialog = DialogHelper.createProgressDialog(activity, "发表评论中···", false);
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		editText = view.findViewById(R.id.edit_comment_write);
		ImageView imageView = view.findViewById(R.id.img_add_fuwenben);
		imageView.setOnClickListener(this);
		// The hint shows toPerson. The same value is appended to the result string passed to the
		// listener after a successful post.
		editText.setHint(toPerson);
		view.findViewById(R.id.tv_comment_fabu).setOnClickListener(this);
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showAtLocation(attachElement, Gravity.BOTTOM, 0, 0);
		category = fullCategory.substring(0, 4);
		// This runs after editText is bound, so the restored draft lands in the field the user
		// will edit.
		loadDraft();
		// Any touch that reaches the root view closes the keyboard, saves the current text as the
		// draft and dismisses the popup. It returns false, so the touch is not consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				saveDraft();
				dismiss();
				return false;
			}
		});
	}

	public void setCallback(OnCommentListener callback) {
		this.callback = callback;
	}

	/**
	 * MODE_PRIVATE replaces the file, so only the latest text is kept. Because the file name is
	 * fixed, every comment popup shares one draft, whatever its target.
	 */
	private void saveDraft() {
		String inputText = editText.getText().toString();
		BufferedWriter writer = null;
		try {
			FileOutputStream out = activity.openFileOutput("newcomment_data", Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write(inputText);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * If the draft file does not exist yet, openFileInput throws an IOException that is caught,
	 * and the field stays empty.
	 */
	private void loadDraft() {
		FileInputStream in = null;
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		try {
			in = activity.openFileInput("newcomment_data");
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// readLine drops line endings and nothing is inserted between lines. A draft saved as
			// "a\nb" therefore comes back as "ab".
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
			editText.setText(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A Handler built this way runs on the thread that constructs the popup. The network callbacks
	 * reach the UI only through sendEmptyMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On success, the keyboard and progress dialog close, the draft file is emptied,
				// and the popup is dismissed. This way a later popup starts blank.
				case 0:
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					progressDialog.dismiss();
					clearDraft();
					dismiss();
					break;
				// On failure, the popup stays open and the typed text is kept, so the user can
				// retry.
				case 1:
					progressDialog.dismiss();
					ToastUtil.showShort(activity, "评论失败！");
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Despite its name, this holds the comment body typed by the user, and it is what every
		// submit method sends as content.
		String toPersonName = editText.getText().toString();
		switch (view.getId()) {
			case R.id.img_add_fuwenben:
				dismiss();
				break;
			case R.id.tv_comment_fabu:
				progressDialog.show();
				// The dialog is shown first and dismissed again if the text is empty. Text made
				// only of spaces has length of at least 1 and is still sent.
				if (toPersonName.length() < 1) {
					progressDialog.dismiss();
					ToastUtil.showShort(activity, "内容不能为空");
				} else {
					// The category selects the endpoint. For example, fullCategory "RINGxyz" gives
					// "RING" and goes to submitRingComment. Any code other than the four listed
					// falls through to the feed endpoint.
					if (category.equals("RING")) {
						submitRingComment(toPersonName);
					} else if (category.equals("BOOK")) {
						submitBookReviewReply(toPersonName);
					} else if (category.equals("PIAO")) {
						submitBookShareComment(toPersonName);
					} else if (category.equals("OGRS")) {  //机构活动
						submitBookOrgActivityReply(toPersonName);
					} else {
						submitFeedComment(toPersonName);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends flat form fields, including the current personId, through postAuthenticated.
	 * parentReplyId is added only when parentId is non-empty, so a top-level comment omits it.
	 */
	private void submitRingComment(final String toPersonName) {  //圈圈评论
		String url = "http://server.example/userCenter/API/v3/ringTheme/addRingThemeNoteReply.do?";
		HashMap<String, String> map = new HashMap<>();
		map.put("noteId", targetId);
		map.put("content", toPersonName);
		map.put("personId", AppCache.getPersonId2());
		if (!DataUtil.isEmpty(parentId)) {
			map.put("parentReplyId", parentId);
		}
		HttpHelper.postAuthenticated(activity, url, map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(failWhat);
			}

			public void handleResponse(String response) {
				// A null or empty body sends no message at all. A parse failure does the same,
				// because the exception is caught and ignored.
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// This endpoint's keys are "errCode" and "errMsg". The other endpoints
						// read the lowercase "errcode" and "errmsg".
						int errCode = jsonObject.getInt("errCode");
						String errMsg = jsonObject.getString("errMsg");
						// The handler message is queued before the listener runs, so the popup is
						// dismissed after the callback returns on the same thread.
						handler.sendEmptyMessage(errCode == 0 ? successWhat : failWhat);
						if (errCode == 0) {
							// Builds the listener result from the raw response and two
							// marker-prefixed names. For example, response R, toPerson "A" and
							// parentPerson "B" give "RtoPerSon=AtoPerSon=B".
							callback.onResult(response + "toPerSon=" + toPerson + "toPerSon=" + parentPerson, targetView);
							ToastUtil.showShort(activity, errMsg);
						} else {
							callback.onResult("失败", targetView);
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (Exception ignored) {

					}
				}
			}
		});
	}

	/**
	 * Sends one signed bizParms field rather than flat fields. parentCommentId is included only
	 * for replies.
	 */
	private void submitFeedComment(String toPersonName) {
		String url = "http://server.example/userCenter/API/v3/feed/addFeedComment.do?";
		HashMap<String, String> map = new HashMap<>();
		Map<String, String> map2 = new HashMap<>();
		map2.put("feedId", targetId);
		map2.put("content", toPersonName);
		if (!DataUtil.isEmpty(parentId)) {
			map2.put("parentCommentId", parentId);
		}
		List<Map<String, String>> broadcastList = new ArrayList<>();
		broadcastList.add(map2);
		Gson gson = new Gson();
		// Gson serialises the one-element list as "[{...}]", and the substring cuts the first and
		// last character. For example, [{"content":"hi"}] becomes {"content":"hi"}, a single JSON
		// object.
		String bizParms = gson.toJson(broadcastList);
		bizParms = bizParms.substring(1, bizParms.length() - 1);
		map.put("bizParms", bizParms);
		HttpHelper.postSigned(activity, url, map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(failWhat);
			}

			public void handleResponse(String response) {
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						String errMsg = jsonObject.getString("errmsg");
						handler.sendEmptyMessage(errcode == 0 ? successWhat : failWhat);
						if (errcode == 0) {
							callback.onResult(response + "toPerSon=" + toPerson + "toPerSon=" + parentPerson, targetView);
							ToastUtil.showShort(activity, errMsg);
						} else {
							callback.onResult("失败", targetView);
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (Exception ignored) {

					}
				}
			}
		});
	}

	/**
	 * Unlike the other endpoints, this one always sends parentId and parentPersonId, even when
	 * they are null or empty, along with the current personId.
	 */
	private void submitBookShareComment(final String toPersonName) {
		String url = "http://server.example/userCenter/API/v3/bookOrg/saveBookShareComment.do?";
		HashMap<String, String> map = new HashMap<>();
		Map<String, String> map2 = new HashMap<>();
		map2.put("personId", AppCache.getPersonId2());
		map2.put("topPersonId", "");
		map2.put("content", toPersonName);
		map2.put("sharedId", targetId);
		map2.put("parentId", parentId);
		map2.put("parentPersonId", parentPerson);
		List<Map<String, String>> broadcastList = new ArrayList<>();
		broadcastList.add(map2);
		Gson gson = new Gson();
		String bizParms = gson.toJson(broadcastList);
		bizParms = bizParms.substring(1, bizParms.length() - 1);
		map.put("bizParms", bizParms);
		HttpHelper.postSigned(activity, url, map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(failWhat);
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						String errMsg = jsonObject.getString("errmsg");
						handler.sendEmptyMessage(errcode == 0 ? successWhat : failWhat);
						if (errcode == 0) {
							// Only toPerson is appended here, so the result has one "toPerSon="
							// marker instead of two.
							callback.onResult(response + "toPerSon=" + toPerson, targetView);
							ToastUtil.showShort(activity, errMsg);
						} else {
							callback.onResult("失败", targetView);
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (Exception ignored) {

					}
				}
			}
		});
	}

	/**
	 * Replies to an organisation activity. parentReplyId is sent only when parentId is non-empty.
	 */
	private void submitBookOrgActivityReply(final String toPersonName) {  //机构活动评论
		String url = "http://server.example/userCenter/API/v3/bookOrg/addBookOrgActReply.do?";
		HashMap<String, String> map = new HashMap<>();
		Map<String, String> map2 = new HashMap<>();
		if (!DataUtil.isEmpty(parentId)) {
			map2.put("parentReplyId", parentId);
		}
		map2.put("content", toPersonName);
		map2.put("bookOrgActivityId", targetId);
		List<Map<String, String>> broadcastList = new ArrayList<>();
		broadcastList.add(map2);
		Gson gson = new Gson();
		String bizParms = gson.toJson(broadcastList);
		bizParms = bizParms.substring(1, bizParms.length() - 1);
		map.put("bizParms", bizParms);
		HttpHelper.postSigned(activity, url, map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(failWhat);
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						String errMsg = jsonObject.getString("errmsg");
						handler.sendEmptyMessage(errcode == 0 ? successWhat : failWhat);
						if (errcode == 0) {
							// The raw response is passed through unchanged, and a fixed success
							// toast replaces the server message.
							callback.onResult(response, targetView);
							ToastUtil.showShort(activity, "发布成功");
						} else {
							callback.onResult("失败", targetView);
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (Exception ignored) {

					}
				}
			}
		});
	}

	/**
	 * Sends flat fields like the ring request, but through postSigned instead of
	 * postAuthenticated.
	 */
	private void submitBookReviewReply(final String toPersonName) {
		String url = "http://server.example/userCenter/API/v3/bookReview/addBookReviewReply.do?";
		HashMap<String, String> map = new HashMap<>();
		map.put("bookReviewId", targetId);
		map.put("content", toPersonName);
		if (!DataUtil.isEmpty(parentId)) {
			map.put("parentReplyId", parentId);
		}
		HttpHelper.postSigned(activity, url, map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(failWhat);
			}

			public void handleResponse(String response) {
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						String errMsg = jsonObject.getString("errmsg");
						handler.sendEmptyMessage(errcode == 0 ? successWhat : failWhat);
						if (errcode == 0) {
							callback.onResult(response + "toPerSon=" + toPerson + "toPerSon=" + parentPerson, targetView);
							ToastUtil.showShort(activity, errMsg);
						} else {
							callback.onResult("失败", targetView);
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (Exception ignored) {

					}
				}
			}
		});
	}

	/**
	 * Opening the file in MODE_PRIVATE truncates it, so writing "" leaves a zero-length draft.
	 * loadDraft then restores an empty field.
	 */
	private void clearDraft() {
		BufferedWriter writer = null;
		try {
			FileOutputStream out = activity.openFileOutput("newcomment_data", Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write("");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * reslt is either the fixed failure string "失败" or a string that starts with the raw server
	 * response.
	 */
	public interface OnCommentListener {
		void onResult(String reslt, View targetView);
	}
}
