/*
 * Shows a list of iBeacon entries, each row giving the beacon's id and its alias, and lets the
 * user rename a beacon by tapping its row. A tap opens a dialog. Confirming a non-blank name
 * writes it into the IbeaconNames bean, posts it to the server through HttpHelper.postSigned and
 * refreshes the list so the row shows the new name. The adapter keeps the constructor's list
 * reference, so the caller and the adapter share the same beans.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.ToastUtil;
import com.database.bean.IbeaconNames;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IbeaconAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts empty but the constructor replaces it with its argument; getCount and getView read it
	 * directly, so the argument must not be null.
	 */
	private List<IbeaconNames> ibeacons = new ArrayList<>();

	public IbeaconAdapter(Context context, List<IbeaconNames> ibeacons) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.ibeacons = ibeacons;
	}

	@Override
	public int getCount() {
		return ibeacons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so callers must read beans
		// from the backing list rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a missing row is inflated from ibeacon_item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ibeacon_item, null);
		}
		TextView ibeacId = BaseViewHolder.get(convertView, R.id.tv_ibea_id);
		TextView ibeacName = BaseViewHolder.get(convertView, R.id.tv_ibea_name);

		final IbeaconNames ibeacon = ibeacons.get(position);
		ibeacId.setText("编号:  " + ibeacon.getUuids());
		ibeacName.setText("名称:  " + ibeacon.getIbNames());
		// The placeholder alias '点击定义别名' is drawn in blue and any other alias in black. Both
		// branches set a color, so a recycled row never keeps the previous row's color.
		if (ibeacon.getIbNames().toString().equals("点击定义别名")) {
			ibeacName.setTextColor(Color.rgb(27, 114, 187));
		} else {
			ibeacName.setTextColor(Color.rgb(0, 0, 0));
		}

		// The listener is replaced on every bind, so a recycled row opens the dialog for the bean
		// now at this position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showEditDialog(ibeacon.getUuids(), ibeacon);
			}
		});

		return convertView;
	}

	private void showEditDialog(final String uuid, final IbeaconNames ibeacon) {

		final View dialView = inflater.inflate(R.layout.ibeacon_dialog, null);
		TextView tv_ibId = (TextView) dialView.findViewById(R.id.ed_ib_id);
		final EditText ed_ibName = (EditText) dialView.findViewById(R.id.ed_ib_name);
		tv_ibId.setText(uuid);
		// The placeholder alias is not copied into the edit box, so the user starts from an empty
		// field.
		if (!ibeacon.getIbNames().equals("点击定义别名")) {
			ed_ibName.setText(ibeacon.getIbNames());
		}

		// The dialog is not cancelable, so only the two buttons below can close it.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialView).setCancelable(false).show();

		dialView.findViewById(R.id.ib_dia_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only name does nothing and leaves the dialog open.
				// Otherwise the bean is changed before the upload, so the row shows the new name
				// even if the request later fails.
				if (!ed_ibName.getText().toString().trim().equals("")) {
					ibeacon.setIbNames(ed_ibName.getText().toString().trim());
					uploadIbeaconName(uuid, ed_ibName.getText().toString().trim());
					dialog.dismiss();
					notifyDataSetChanged();
				}
			}
		});

		dialView.findViewById(R.id.ib_dia_esc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void uploadIbeaconName(final String ibeaconId ,final  String ibeaconName) {

		Map<String, String> ibeacMap = new HashMap<String, String>();
		ibeacMap.put("ibeaconId", ibeaconId);
		ibeacMap.put("ibeaconName", ibeaconName);
		ibeacMap.put("personId", QYApplication.getCurrentUserId());

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(ibeacMap);
		Gson gson = new Gson();
		// The single map becomes a one-element JSON array such as
		// [{"ibeaconId":...,"ibeaconName":...,"personId":...}]; key order follows HashMap
		// iteration, not the order of the put calls.
		String bizParms = gson.toJson(list);

		Map<String, String> param = new HashMap<String, String>();
		param.put("bizParms", bizParms);
		HttpHelper.postSigned(context, "http://app.example/userCenter/API/v3/rollcall/addRollcallIbeacon.do", param,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or HTTP failure shows the same server-busy toast.
						ToastUtil.showShort(context, R.string.server_is_busy);
					}

					public void handleResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int errCode = json.getInt("errcode");
							String errMsg = json.getString("errmsg");
							// errcode 0 shows a saved toast, and any other code shows the server's
							// errmsg. A body that is not JSON, or that lacks either key, is only
							// logged, so the user sees no message.
							if (errCode == 0) {
								ToastUtil.showShort(context, "保存成功");
							} else {
								ToastUtil.showShort(context, errMsg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
