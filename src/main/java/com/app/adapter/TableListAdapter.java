/*
 * Shows schedule entries as list rows and runs server actions on them, with listType choosing the
 * mode: "我的课表" rows can be made the default, deleted and opened, while rows in any other list can
 * only be collected. Each row's listeners capture the entity bound at that moment. addCollect,
 * deleteCollect and setDefault each wrap a scheduleId in a bizParms JSON object, post it through
 * HttpHelper.postAuthenticated, and act on the errCode in the reply. The adapter keeps a reference
 * to the caller's list, so a successful delete changes that list before the rows are refreshed.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.activity.SearchTableActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.MyTableList;
import com.velsanor.activities.TableDemoActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor argument, so rows always come from the
	 * caller's list; a null argument makes getCount throw.
	 */
	private List<MyTableList.DataEntity.ListEntity> tables = new ArrayList<MyTableList.DataEntity.ListEntity>();
	/**
	 * Compared with equals while binding and in the click handlers, so it must not be null.
	 */
	private String listType;

	public TableListAdapter(Activity activity,
			List<MyTableList.DataEntity.ListEntity> tables, String listType) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.tables = tables;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		// The list size alone decides how many rows are shown.
		return tables.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every branch below resets all texts, colors,
		// backgrounds, delete visibility and listeners; a new branch that skips one would leave
		// values from an earlier entity.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mytable_item, null);
		}

		final RelativeLayout layout = BaseViewHolder.get(convertView, R.id.rel_table);
		TextView tvCourse = BaseViewHolder.get(convertView, R.id.tv_tb_course);
		TextView tvTheme = BaseViewHolder.get(convertView, R.id.table_theme);
		TextView tvSchool = BaseViewHolder.get(convertView, R.id.table_school);
		TextView tvBanji = BaseViewHolder.get(convertView, R.id.table_banji);
		final TextView actionView = BaseViewHolder.get(convertView, R.id.tv_table_moren);
		final TextView deleteView = BaseViewHolder.get(convertView, R.id.tv_table_delete);
		// The listeners below capture this entity, so each click acts on the item bound here and
		// not on whatever the position holds later.
		final MyTableList.DataEntity.ListEntity entity = tables.get(position);

		//设置名称
		if (!DataUtil.isEmpty(entity.getScheduleName())) {
			tvCourse.setText(entity.getScheduleName());
		} else {
			tvCourse.setText("");
		}

		//设置学年、课表主题
		if (!DataUtil.isEmpty(entity.getSchoolYear()) && !DataUtil.isEmpty(entity.getSchoolTerm())) {
			// Keeps the first four characters of the school year, so a value such as "2016-2017"
			// shows as 2016; a non-empty year shorter than four characters throws. The font color
			// #66c6c2 is the same as rgb(102, 198, 194) used for the action label.
			tvTheme.setText(Html.fromHtml(entity.getSchoolYear().substring(0, 4)
					+ "学年第(<font color='#66c6c2'>" + entity.getSchoolTerm() + "</font>)学期"));
		} else {
			tvTheme.setText("本学期");
		}

		//设置学校
		if (!DataUtil.isEmpty(entity.getCollegeName())) {
			tvSchool.setText("学校:" + entity.getCollegeName());
		} else {
			tvSchool.setText("学校:超神学院");
		}

		//设置班级
		if (!DataUtil.isEmpty(entity.getSchoolClass())) {
			tvBanji.setText("班级:" + entity.getSchoolClass());
		} else {
			tvBanji.setText("班级:艾欧尼亚");
		}

		// 设置设为默认课表选项.
		if (listType.equals("我的课表")) {
			deleteView.setVisibility(View.VISIBLE);
			if (!DataUtil.isEmpty(entity.getDefaultFlag())) {
				// Only "0", or an empty flag in the outer else, counts as not default; any other
				// non-empty value is shown as the default.
				if (entity.getDefaultFlag().equals("0")) { // 0 非默认课表
					actionView.setText("设为默认");
					actionView.setTextColor(Color.rgb(102, 198, 194));
					actionView.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.table_tv_putong));
					layout.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.table_putong));
				} else {
					layout.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.table_moren));
					actionView.setText("默认");
					actionView.setTextColor(Color.rgb(239, 133, 127));
					actionView.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.table_tv_moren));
				}
			} else {
				actionView.setText("设为默认");
				actionView.setTextColor(Color.rgb(102, 198, 194));
				actionView.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.table_tv_putong));
				layout.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.table_putong));
			}
		} else {
			deleteView.setVisibility(View.GONE);
			actionView.setText("收藏");
			actionView.setTextColor(Color.rgb(102, 198, 194));
			actionView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.table_tv_putong));
			layout.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.table_putong));
		}

		// listeners.
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listType.equals("我的课表")) {
					// The choice comes from the label set during binding, not from the flag, so
					// the label text here and above must stay the same.
					if (actionView.getText().toString().trim().equals("设为默认")) {
						setDefault(entity);
					} else {
						ToastUtil.showShort(activity, "已是默认课表");
					}
				} else {
					addCollect(entity);
				}
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is passed along, but deleteCollect removes by entity.
				showDeleteDialog(entity, position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rows in collect mode ignore taps on the row itself.
				if (listType.equals("我的课表")) {
					String scheduleId = entity.getScheduleId();
					TableDemoActivity.start(activity, scheduleId);
				}
			}
		});

		return convertView;
	}

	private void showDeleteDialog(final MyTableList.DataEntity.ListEntity entity,
								  final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setMessage("您确定要删除该课表吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteCollect(entity, position);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
		builder.create();
	}

	/**
	 * 添加收藏
	 */
	private void addCollect(MyTableList.DataEntity.ListEntity entity) {

		// A one-element list is serialized and its brackets are cut off, which leaves one JSON
		// object: [{"scheduleId":"42"}] becomes {"scheduleId":"42"}.
		HashMap<String, String> map = new HashMap<>();
		map.put("scheduleId", entity.getScheduleId());
		List<HashMap<String, String>> data = new ArrayList<>();
		data.add(map);
		String bizParms = JSON.toJSONString(data);
		bizParms = bizParms.substring(1, bizParms.length()-1);
		HashMap<String, String> params = new HashMap<>();
		params.put("bizParms", bizParms);
		// The reply comes later through the callback; a network or server error only shows a busy
		// toast and changes nothing.
		HttpHelper.postAuthenticated(activity, "https://app.schedule.example/userCenter/API/v3/schedule/addScheduleCollect.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(String response) {
				// An empty reply is ignored, and a reply without errCode or errMsg only logs the
				// JSONException, so the user gets no message in either case.
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jObject = new JSONObject(response);
						int errCode = jObject.getInt("errCode");
						String errMsg = jObject.getString("errMsg");
						if (errCode == 0) {
							// Counts successful collects in a static field shared with
							// SearchTableActivity; a failed request does not increment it.
							SearchTableActivity.selectedCount++;
							ToastUtil.showShort(activity, "课表收藏成功");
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

	/**
	 * 删除课表的收藏.
	 */
	private void deleteCollect(final MyTableList.DataEntity.ListEntity entity,
							   final int position) {
		// The request body is built the same way as in addCollect: one scheduleId object with the
		// list brackets removed.
		HashMap<String, String> map = new HashMap<>();
		map.put("scheduleId", entity.getScheduleId());
		List<HashMap<String, String>> data = new ArrayList<>();
		data.add(map);
		String bizParms = JSON.toJSONString(data);
		bizParms = bizParms.substring(1, bizParms.length()-1);
		HashMap<String, String> params = new HashMap<>();
		params.put("bizParms", bizParms);
		HttpHelper.postAuthenticated(activity, "https://app.schedule.example/userCenter/API/v3/schedule/delScheduleCollect.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(String response) {
				// Empty replies and JSON errors leave the list unchanged and show nothing.
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jObject = new JSONObject(response);
						int errCode = jObject.getInt("errCode");
						String errMsg = jObject.getString("errMsg");
						if (errCode == 0) {
							ToastUtil.showShort(activity, "课表删除成功");
							// Removes the entity itself, since its index may have shifted since this
							// row was bound. Because tables is the caller's own list, the removal
							// also changes the caller's data.
							tables.remove(entity);
							// Redraws the rows after the removal, so getCount reports the smaller
							// size.
							notifyDataSetChanged();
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

	/**
	* 设置默认课表.
	 *
	**/
	private void setDefault(MyTableList.DataEntity.ListEntity entity) {
		// Same bizParms shape as the other requests, plus defaultFlag "1" for the new default.
		HashMap<String, String> map = new HashMap<>();
		map.put("scheduleId", entity.getScheduleId());
		map.put("defaultFlag", "1");
		List<HashMap<String, String>> data = new ArrayList<>();
		data.add(map);
		String bizParms = JSON.toJSONString(data);
		bizParms = bizParms.substring(1, bizParms.length()-1);
		HashMap<String, String> params = new HashMap<>();
		params.put("bizParms", bizParms);
		HttpHelper.postAuthenticated(activity, "https://app.schedule.example/userCenter/API/v3/schedule/updScheduleCollectDef.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(String response) {
				// As in the other handlers, an empty reply is ignored and a parse error is only
				// logged.
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jObject = new JSONObject(response);
						int errCode = jObject.getInt("errCode");
						String errMsg = jObject.getString("errMsg");
						if (errCode == 0) {
							ToastUtil.showShort(activity, "成功设置默认课表");
							// No entity's defaultFlag is changed here, so these rows keep their
							// old labels until a receiver of the "myTable" broadcast supplies new
							// data.
							Intent intent = new Intent();
							intent.setAction("myTable");
							activity.sendBroadcast(intent);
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
