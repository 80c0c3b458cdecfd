/*
 * Shows a full-screen reply editor for one target item, restores unsent text from a private app
 * file, and on submit posts the text to one of five server endpoints chosen by the first four
 * characters of typeCode. The six-argument constructor supplies the target, the reply parent, the
 * hint and the anchor view; onCreateView must run before onClick, since it creates the input field
 * and the progress dialog and derives type. Each request callback sends message 0 or 1 to the
 * shared handler, which closes the spinner and, on success, empties the draft file and closes the
 * dialog. The registered listener receives the server text on success or an empty string on a
 * server error code.
 */
package com.app.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.emoji.util.EmojiconEditText;
import com.jaldatia.R;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引用评论对话框
 */

public class CommentDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Read on submit and by saveDraft; it stays null until onCreateView runs.
	 */
	private EmojiconEditText  commentInput;
	private View rootView;
	/**
	 * Sent as the id of the item being answered, under a key that depends on type: noteId, feedId,
	 * sharedId, bookOrgActivityId or bookReviewId.
	 */
	private String targetId;  			//		comment targetId
	/**
	 * Optional id of the reply being answered; most submit methods send it only when
	 * DataUtil.isEmpty reports it non-empty, but submitBookShareComment always puts it.
	 */
	private String parentId;
	private String hint;
	/**
	 * Appended after the hint to the response text handed to the listener by the ring, feed and
	 * book review paths; the book share path sends it as a request parameter instead.
	 */
	private String parentPersonId;
	/**
	 * When non-null it must hold at least four characters, since onCreateView calls substring(0,
	 * 4) on it and a shorter value throws StringIndexOutOfBoundsException.
	 */
	private String typeCode;
	private ProgressDialog progressDialog;
	/**
	 * Must be set before a response arrives: the callbacks call it without a null check, and any
	 * exception from it falls into the empty catch after the handler message is already sent.
	 */
	private CommentSubmitListener submitListener;
	/**
	 * Message codes matched by the case labels 0 and 1 in handleMessage; changing one means
	 * changing the other.
	 */
	private int successCode = 0;
	private int errorCode=1;
	/**
	 * First four characters of typeCode, set in onCreateView and read by onClick to pick the
	 * endpoint.
	 */
	private String type;
	/**
	 * Handed back unchanged to the listener so the caller can tell which view the reply belongs
	 * to.
	 */
	private View anchorView;

	/**
	 * Leaves every target field null, which onCreateView treats as a recreated dialog and closes
	 * at once.
	 */
	public CommentDialog() {
	}

	/**
	 * The arguments live only in fields, not in a Bundle, so a recreated instance has none of
	 * them.
	 */
	@SuppressLint("ValidFragment")
	public CommentDialog(String targetId, String parentId, String hint,
			String parentPersonId, String typeCode, View anchorView) {
		super();
		this.targetId = targetId;
		this.parentId = parentId;
		this.hint = hint;
		this.parentPersonId = parentPersonId;
		this.typeCode = typeCode;
		this.anchorView=anchorView;
	}

	public void setSubmitListener(CommentSubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public void onClick(View v) {
		// Read once before the switch so the emptiness check and the request use the same text.
		String commentStr=commentInput.getText().toString();
		switch (v.getId()) {
			
		case R.id.img_add_fuwenben:
			// Closes without saving the draft, unlike a touch above the input area.
			CommentDialog.this.dismiss();
			break;
		case R.id.tv_comment_fabu:			
			// The spinner is shown before the check, so empty input shows it and dismisses it
			// again straight away.
			progressDialog.show();
			if (commentStr.length() < 1) {
				progressDialog.dismiss();
				ToastUtil.showShort(getActivity(), "内容不能为空");
				return;
			}
			// Example: typeCode "RING01" gives type "RING" and submitRingComment; any prefix other
			// than the four listed goes to the feed endpoint.
			if(type.equals("RING"))
				submitRingComment(commentStr);
			else if(type.equals("BOOK"))
				submitBookReviewReply(commentStr);
			else if(type.equals("PIAO"))
				submitBookShareComment(commentStr);
			else if(type.equals("OGRS"))
				submitBookOrgReply(commentStr);
			else
				submitFeedComment(commentStr);
			break;
		default:
			break;
		}
	}
	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread that creates the
	 * fragment, so the request callbacks reach the views through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success: the draft file is emptied so the next dialog opens blank, then the dialog
			// closes.
			case 0:
				progressDialog.dismiss();
				clearDraft();
				CommentDialog.this.dismiss();
				break;
			// Failure keeps the dialog and the typed text open so the user can submit again.
			case 1:
				progressDialog.dismiss();
				ToastUtil.showShort(getActivity(), "");
				break;				
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle takes effect only when called before the dialog is created, which is why it
		// sits in onCreate.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (typeCode == null) { // rebuilt by the system with no target, as after a rotation: nothing to reply to
			dismiss();
			return null;
		}
		rootView =inflater.inflate(R.layout.write_comment, container);
		// A transparent window background leaves only the layout's own backgrounds visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); 
		progressDialog = DialogHelper.createSpinnerDialog(getActivity(), "发表评论中···", false);
		commentInput = (EmojiconEditText)rootView.findViewById(R.id.edit_comment_write);
		ImageView img_add_fuwenben=(ImageView) rootView.findViewById(R.id.img_add_fuwenben);
		img_add_fuwenben.setOnClickListener(this);
		commentInput.setHint(hint);
		rootView.findViewById(R.id.tv_comment_fabu).setOnClickListener(this);
		commentInput.requestFocus();
		// Derived here, so onClick depends on this method having run.
		type = typeCode.substring(0, 4);
		// Runs after commentInput is found, since loadDraft writes the restored text into it.
		loadDraft();
		commentInput.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key closes the dialog without saving the draft; every other key is left
				// to the field.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					CommentDialog.this.dismiss();
					return true;
				} else
					return false;
			}
		});
		
		// Tapping this background view closes without saving, whereas the rootView touch listener
		// below saves first.
		rootView.findViewById(R.id.ll_background_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentDialog.this.dismiss();
			}
		});

		// Touching above the input area saves the draft and closes the dialog
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of ring_comment_bottom in rootView coordinates is the boundary. Example:
				// top 900, release at y 400 saves and closes; release at y 1000 does nothing.
				int paddingTop = rootView.findViewById(R.id.ring_comment_bottom)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < paddingTop) {
						saveDraft();
						CommentDialog.this.dismiss();
					}
				}
				// Every touch on rootView is consumed, whether or not it closes the dialog.
				return true;
			}
		});
		return rootView;
	}
	/**
	 * Returns an empty string for null input; otherwise returns the input with each regex match
	 * replaced by a single space.
	 */
	public String insertSpaces(String input) {
		if(input!=null){
		Pattern pattern=Pattern.compile("");
		Matcher matcher=pattern.matcher(input);
		input=matcher.replaceAll(" ");
		return input;
		}
		else{
			return "";
		}
	}
	
	/**
	 * Overwrites the private file newcomment_data with the current text in the default charset.
	 * The file name is fixed, so a draft typed for one target reappears in the dialog for any
	 * other target.
	 */
	private void saveDraft() {
		String data =commentInput.getText().toString() ;
		FileOutputStream out = null;
		BufferedWriter writer = null;
		try {
			out = getActivity().openFileOutput("newcomment_data", Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					// Closing the writer flushes its buffer and closes the underlying stream; if
					// opening failed, writer is still null and nothing was opened.
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Joins the lines without separators, so a draft saved as "a\nb" comes back as "ab". With no
	 * file yet, openFileInput throws FileNotFoundException, an IOException, which is printed and
	 * leaves the field empty.
	 */
	private void loadDraft() {
		FileInputStream in = null;
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		try {
			in = getActivity().openFileInput("newcomment_data");
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
			commentInput.setText(content);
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
	 * Sends plain form parameters plus the current user id from QYApplication; this endpoint's
	 * reply uses the keys errCode and errMsg, while the other four read errcode and errmsg.
	 */
	private void submitRingComment(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("noteId", targetId);
		params.put("content", content);
		params.put("personId", QYApplication.getCurrentUserId());
		if (!DataUtil.isEmpty(parentId)) {
			params.put("parentReplyId", parentId);
		}
		HttpHelper.postAuthenticated(getActivity(), "https://api.example/userCenter/API/v3/ringTheme/addRingThemeNoteReply.do?", params,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(errorCode);

					}

					public void handleResponse(String resposne) {
						if (resposne == null || "".equals(resposne))
							return;
						try {
							JSONObject obj = new JSONObject(resposne);
							int code = obj.getInt("errCode");
							String tip = obj.getString("errMsg");
							// The handler message is queued before the listener runs, so the
							// dialog still closes on success even if the listener throws.
							handler.sendEmptyMessage(code == 0 ? successCode : errorCode);
							if (code == 0) {
								// The listener gets the raw response with hint and parentPersonId
								// joined directly after it, with no separator, so the caller must
								// split them itself.
								String comment = resposne + "" + hint + "" + parentPersonId;
								submitListener.onCommentSubmitted(comment, anchorView);
								ToastUtil.showShort(getActivity(), tip);

							} else {
								submitListener.onCommentSubmitted("", anchorView);
								ToastUtil.showShort(getActivity(), tip);
							}
						} catch (JSONException e) {
							// A body that is not JSON, or lacks the code or message key, is
							// reported as a failure.
							handler.sendEmptyMessage(errorCode);
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Wraps the parameters in a one-element list, serializes it and strips the outer brackets,
	 * leaving one JSON object string sent as bizParms.
	 */
	private void submitFeedComment(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("feedId", targetId);
		params.put("content", content);
		if (!DataUtil.isEmpty(parentId)) {
			params.put("parentCommentId", parentId);
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(params);
		String jsontext = JSON.toJSONString(list);
		// Example: [{"feedId":"7","content":"hi"}] becomes {"feedId":"7","content":"hi"}; key
		// order follows HashMap iteration.
		String bizParms = jsontext.substring(1, jsontext.length() - 1);
		Map<String, String> bizParam = new HashMap<String, String>();
		bizParam.put("bizParms", bizParms);
		HttpHelper.postSigned(getActivity(), "https://api.example/userCenter/API/v3/feed/addFeedComment.do?", bizParam,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(errorCode);

					}

					public void handleResponse(String resposne) {
						if (resposne == null || "".equals(resposne))
							return;
						try {
							JSONObject obj = new JSONObject(resposne);
							int code = obj.getInt("errcode");
							String tip = obj.getString("errmsg");
							handler.sendEmptyMessage(code == 0 ? successCode : errorCode);
							if (code == 0) {
								String comment = resposne + "" + hint + "" + parentPersonId;
								submitListener.onCommentSubmitted(comment, anchorView);
								ToastUtil.showShort(getActivity(), tip);

							} else {
								submitListener.onCommentSubmitted("",anchorView);
								ToastUtil.showShort(getActivity(), tip);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(errorCode);
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Always sends parentId and parentPersonId, even when null or empty, and a fixed topPersonId;
	 * on success the listener gets the response followed only by the hint.
	 */
	private void submitBookShareComment(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personId", QYApplication.getCurrentUserId());
		params.put("topPersonId", "");
		params.put("content", content);
		params.put("sharedId", targetId);
		params.put("parentId", parentId);
		params.put("parentPersonId", parentPersonId);
		if(typeCode.equals(""))
			params.put("shareType", "1");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(params);
		String jsontext = JSON.toJSONString(list);
		String bizParms = jsontext.substring(1, jsontext.length() - 1);
		Map<String, String> bizParam = new HashMap<String, String>();
		bizParam.put("bizParms", bizParms);
		HttpHelper.postSigned(getActivity(), "https://api.example/userCenter/API/v3/bookDrift/saveBookShareComment.do?", bizParam,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(errorCode);

					}

					public void handleResponse(String resposne) {
						// Unlike the ring, feed and review paths, the null and empty check here
						// goes through DataUtil.isEmpty.
						if (!DataUtil.isEmpty(resposne)) {
							try {
								JSONObject obj = new JSONObject(resposne);
								int code = obj.getInt("errcode");
								String tip = obj.getString("errmsg");
								handler.sendEmptyMessage(code == 0 ? successCode : errorCode);
								if (code == 0) {
									String comment = resposne + "" + hint;
									submitListener.onCommentSubmitted(comment,
											anchorView);
									ToastUtil.showShort(getActivity(), tip);
								} else {
									submitListener.onCommentSubmitted("",
											anchorView);
									ToastUtil.showShort(getActivity(), tip);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(errorCode);
							} catch (Exception e) {
							}
						}
					}
				});
	}
	/**
	 * Uses the same bizParms wrapping as the feed path; on success the listener gets the raw
	 * response with no hint appended.
	 */
	private void submitBookOrgReply(String content){
		Map<String, String> params = new HashMap<String, String>();
		if (!DataUtil.isEmpty(parentId)) {
			params.put("parentReplyId", parentId);
		}
		params.put("content", content);
		params.put("bookOrgActivityId", targetId);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(params);
		String jsontext = JSON.toJSONString(list);
		String bizParms = jsontext.substring(1, jsontext.length() - 1);
		Map<String, String> bizParam = new HashMap<String, String>();
		bizParam.put("bizParms", bizParms);
		HttpHelper.postSigned(getActivity(), "https://api.example/userCenter/API/v3/bookOrg/addBookOrgActReply.do?", bizParam,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(errorCode);

					}

					public void handleResponse(String resposne) {
						if (!DataUtil.isEmpty(resposne)) {
							try {
								JSONObject obj = new JSONObject(resposne);
								int code = obj.getInt("errcode");
								String tip = obj.getString("errmsg");
								handler.sendEmptyMessage(code == 0 ? successCode : errorCode);
								if (code == 0) {
									submitListener.onCommentSubmitted(resposne,
											anchorView);
									ToastUtil.showShort(getActivity(), "");
								} else {
									submitListener.onCommentSubmitted("",
											anchorView);
									ToastUtil.showShort(getActivity(), tip);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(errorCode);
							} catch (Exception e) {
							}
						}
					}
				});
	}
	/**
	 * Posts the form parameters directly rather than wrapped in bizParms, yet parses the reply
	 * with the lowercase keys.
	 */
	private void submitBookReviewReply(String content){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookReviewId", targetId);
		params.put("content", content);
		if(!DataUtil.isEmpty(parentId))
			params.put("parentReplyId", parentId);
		HttpHelper.postSigned(getActivity(), "https://api.example/userCenter/API/v3/bookReview/addBookReviewReply.do?", params,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(errorCode);

					}

					public void handleResponse(String resposne) {
						if (resposne == null || "".equals(resposne))
							return;
						try {
							JSONObject obj = new JSONObject(resposne);
							int code = obj.getInt("errcode");
							String tip = obj.getString("errmsg");
							handler.sendEmptyMessage(code == 0 ? successCode : errorCode);
							if (code == 0) {
								String comment = resposne + "" + hint + "" + parentPersonId;
								submitListener.onCommentSubmitted(comment, anchorView);
								ToastUtil.showShort(getActivity(), tip);
							} else {
								submitListener.onCommentSubmitted("",anchorView);
								ToastUtil.showShort(getActivity(), tip);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(errorCode);
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Truncates newcomment_data, so the next loadDraft sets empty text.
	 */
	private void clearDraft(){
		FileOutputStream out = null;
		BufferedWriter writer = null;
		try {
			out = getActivity().openFileOutput("newcomment_data", Context.MODE_PRIVATE);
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
	 * Called at most once per parsed response: with the response text on code 0 and with an empty
	 * string otherwise. A network error, an empty body or an unparsable body never reaches it.
	 */
	public interface CommentSubmitListener {
		public void onCommentSubmitted(String comment, View anchorView);
	}
}
