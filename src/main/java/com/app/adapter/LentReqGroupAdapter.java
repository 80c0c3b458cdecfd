/*
 * Lists other users' requests to borrow a book, showing the requester name, request time, address
 * and a status button, and lets the owner approve a pending request. Tapping the button on a
 * pending row opens a confirmation dialog. Confirming posts the book id, the requester id and
 * status "02" through HttpHelper.postSigned. On errcode 0 the adapter sends an "agreeLent"
 * broadcast from its activity and shows a thank-you toast; other codes show the server's message.
 * The adapter never changes a bean itself, so rows only change when the list is reloaded.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.LentReqGroupListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LentReqGroupAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater;

	/**
	 * Starts empty but the constructor replaces it with the caller's list, which getCount and
	 * getView read directly.
	 */
	private List<LentReqGroupListVo.ListBean> lentGroups = new ArrayList<>();

	public LentReqGroupAdapter(Activity activity, List<LentReqGroupListVo.ListBean> lentGroups) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.lentGroups = lentGroups;
	}

	@Override
	public int getCount() {
		return lentGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so callers must read beans
		// from the backing list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lentreq_group_item, null);
		}
		TextView reqName = BaseViewHolder.get(convertView, R.id.tv_lent_req_name);
		TextView reqTime = BaseViewHolder.get(convertView, R.id.tv_lent_req_time);
		final TextView agree = BaseViewHolder.get(convertView, R.id.tv_agree);
		TextView tv_address = BaseViewHolder.get(convertView, R.id.tv_lent_req_addr);

		final LentReqGroupListVo.ListBean lentGroup = lentGroups.get(position);
		// Empty values clear the field explicitly, so a recycled row does not keep another
		// request's text.
		if (!DataUtil.isEmpty(lentGroup.getReqPersonUserName())) {
			reqName.setText(lentGroup.getReqPersonUserName());
		} else {
			reqName.setText("");
		}
		if (!DataUtil.isEmpty(lentGroup.getCreateTime())) {
			// The creation time, wrapped in a Date, and the current time go to
			// DateUtil.getStartDate, and its result is shown as text.
			String time = "" + DateUtil.getStartDate(new Date(lentGroup.getCreateTime()), new Date());
			reqTime.setText(time);
		} else {
			reqTime.setText("");
		}
		// reqStatus picks the button: "99" shows 已关闭, "00" shows 同意, "01" shows 已同意, and any other
		// value falls through to 已拒绝. Only "00" gets the active background and color, and every
		// branch sets text, background and color so recycled rows are reset.
		if (lentGroup.getReqStatus().equals("99")) {
			agree.setText("已关闭");
			agree.setBackgroundResource(R.drawable.agree_false);
			agree.setTextColor(activity.getResources().getColor(R.color.comment_false));
		} else if (lentGroup.getReqStatus().equals("00")) {
			agree.setText("同意");
			agree.setBackgroundResource(R.drawable.dianming_bg);
			agree.setTextColor(activity.getResources().getColor(R.color.app_top_bar));
		} else if (lentGroup.getReqStatus().equals("01")) {
			agree.setText("已同意");
			agree.setBackgroundResource(R.drawable.agree_false);
			agree.setTextColor(activity.getResources().getColor(R.color.comment_false));
		} else {
			agree.setText("已拒绝");
			agree.setBackgroundResource(R.drawable.agree_false);
			agree.setTextColor(activity.getResources().getColor(R.color.comment_false));
		}
		// Province, city, county, town and street address are joined with no separator, and each
		// null part becomes empty. For example, province "X", city null, county "Y", town null and
		// address "Z" give "XYZ".
		String city = lentGroup.getProvName() == null ? "" : lentGroup.getProvName();
		city += lentGroup.getCityName() == null ? "" : lentGroup.getCityName();
		String area = lentGroup.getCountyName() == null ? "" : lentGroup.getCountyName();
		String townName = lentGroup.getTownName() == null ? "" : lentGroup.getTownName();
		String markerName = lentGroup.getAddress() == null ? "" : lentGroup.getAddress();
		String addrName = city + area + townName + markerName;
		tv_address.setText(addrName);

		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is keyed on the button's text, so only a row whose status was "00"
				// reacts; rows in any other state ignore taps.
				if (agree.getText().toString().equals("同意")) {
					showConfirmDialog("您确定要把图书共享给该好友吗?", lentGroup.getBookId(), "02", lentGroup.getReqPersonId());
				}
			}
		});

		return convertView;
	}

	private void showConfirmDialog(String message, final String bookId, final String bookStatus, final String lendPersonId) {
		AlertDialog.Builder alt = new AlertDialog.Builder(activity);
		// Only the positive button sends the update; the dialog is not cancelable, so the user
		// must press one of the two buttons.
		alt.setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateBookStatus(bookId, bookStatus, lendPersonId);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alt.show();
		alt.create();
	}

	private void updateBookStatus(String bookId, String bookStatus, String lendPersonId) {
		Map<String, String> bookMap = new HashMap<String, String>();
		bookMap.put("bookId", bookId);
		bookMap.put("lendPersonId", lendPersonId);
		bookMap.put("bookStatus", bookStatus);
		bookMap.put("latitude", AppUtil.lastLocation);
		bookMap.put("longitude", AppUtil.lastAddress);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(bookMap);
		Gson gson = new Gson();
		String bizParms = gson.toJson(list);
		// Strips the first and last characters, the brackets of the one-element array, so the
		// server gets a single object such as {"bookId":...} instead of [{...}]. IbeaconAdapter,
		// by contrast, sends the whole array.
		bizParms = bizParms.substring(1, bizParms.length() - 1);
		Map<String, String> param = new HashMap<String, String>();
		param.put("bizParms", bizParms);

		HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/Book/updateBookStatus.do", param,
				new StringCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShort(activity, R.string.server_is_busy);
					}

					public void handleResponse(String response) {
                        // A null body is ignored silently. Malformed JSON, or a missing errcode or
                        // errmsg key, is only logged.
                        if(response!=null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errCode = jsonObject.getInt("errcode");
                                String errMsg = jsonObject.getString("errmsg");
                                if (errCode == 0) {
                                    Intent intent = new Intent();
                                    // This broadcast is the only outward signal that an approval
                                    // succeeded; the tapped row keeps its 同意 label until the list
                                    // data is reloaded.
                                    intent.setAction("agreeLent");
                                    activity.sendBroadcast(intent);
                                    ToastUtil.showShort(activity, "谢谢，希望您能尽快把书给借阅者");
                                } else {
                                    ToastUtil.showShort(activity, errMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
					}
				});
	}
}
