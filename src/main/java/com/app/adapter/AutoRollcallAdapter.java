/*
 * Shows roll-call tasks as ListView rows with an icon, type label, name, time range and a checkbox
 * styled by each entity's enabled flag. A checkbox tap is handed to the registered
 * OnItemCheckListener with the entity, row view and position, and updateItemState then re-applies
 * the enabled styling to that row without a full rebind. Tapping a row opens a dialog offering
 * edit, which launches DianMingFirstActivity with the entity, or delete, which asks for
 * confirmation and posts the task id to the server. On errcode 0 the matching entity is removed
 * from the shared list and the list is refreshed.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.activity.DianMingFirstActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.CycleList.ListEntity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRollcallAdapter extends BaseAdapter{
	private List<ListEntity> entities = new ArrayList<ListEntity>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Must be set through setListener before any checkbox is tapped, because the click handler
	 * calls it without a null check.
	 */
	OnItemCheckListener listener;

	public AutoRollcallAdapter(Context context, List<ListEntity> entities) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.entities = entities;
	}

	public void setListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.entities.size();
	}

	@Override
	public Object getItem(int position) {
		// AdapterView lookups by position get null; rows reach their entity only through getView
		// and the listeners it installs.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		// The holder is stored as the row's tag; updateItemState casts that tag back, so rows it
		// is given must come from this method.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.zidong_item, null);
			holder.icon = (ImageView) rowView.findViewById(R.id.img_class);
			holder.typeText = (TextView) rowView.findViewById(R.id.tv_class);
			holder.themeText = (TextView) rowView.findViewById(R.id.tv_theme);
			holder.timeText = (TextView) rowView.findViewById(R.id.tv_zidong_time);
			holder.checkBox = (CheckBox) rowView.findViewById(R.id.check_zidong);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		final ListEntity entity = entities.get(position);
		// The same enabled and disabled styling is repeated in updateItemState; both must change
		// together or a toggled row will look different from a freshly bound one.
		if (entity.isEnabled() == true) {
			holder.checkBox.setChecked(true);
			holder.icon.setImageResource(R.drawable.img_dianming_kc);
			holder.typeText.setTextColor(Color.rgb(0x9f, 0x9f, 0x9f));
			holder.themeText.setTextColor(Color.rgb(0x00, 0x00, 0x00));
			holder.timeText.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
		} else {
			holder.checkBox.setChecked(false);
			holder.icon.setImageResource(R.drawable.img_dianming_hui);
			holder.typeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
			holder.themeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
			holder.timeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
		}
		//rcType为1时表示课程点名，2表示宿舍点名，其余表示活动点名
		if (!DataUtil.isEmpty(entity.getRcType())) {
			// Compared as exact strings, so only "1" and "2" pick the first two labels; any other
			// non-empty value gets the same label as an empty one.
			if (entity.getRcType().equals("1")) {
				holder.typeText.setText("课程点名");
			} else if (entity.getRcType().equals("2")) {
				holder.typeText.setText("宿舍点名");
			} else {
				holder.typeText.setText("活动点名");
			} 
		} else {
			holder.typeText.setText("活动点名");
		}
		if (!DataUtil.isEmpty(entity.getRcName())) {
			holder.themeText.setText(entity.getRcName());
		} else {
			holder.themeText.setText("");
		}
		// Both ends are required; if either is empty only the prefix is shown.
		if (!DataUtil.isEmpty(entity.getRcStartTime()) 
				&& !DataUtil.isEmpty(entity.getRcEndTime())) {
			holder.timeText.setText("时间:"+entity.getRcStartTime()+"-"+entity.getRcEndTime());
		} else {
			holder.timeText.setText("时间:");
		}
		// The row is captured so the listener can pass it to updateItemState for in-place
		// restyling.
		final View itemView = rowView;
		// Listeners are replaced on each bind so a recycled row's captured entity and position
		// match the entry it now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemCheck(entity, itemView, position);
			}
		});
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog(entity.getTaskId(), position, entity);
			}
		});
		return rowView;
	}



	/***
	 * 更新ListView的Item样式
	 */
	public void updateItemState(View itemView, int position) {
		// Returns quietly when the caller has no row view to restyle.
		if (itemView == null) {
			return;
		}
		// 获取ListView对应的Item的组件
		ViewHolder holder = (ViewHolder) itemView.getTag();
		// Reads the entity's current enabled flag, so the caller must update the entity before
		// calling this.
		if (entities.get(position).isEnabled() == true) {
			holder.checkBox.setChecked(true);
			holder.icon.setImageResource(R.drawable.img_dianming_kc);
			holder.typeText.setTextColor(Color.rgb(0x9f, 0x9f, 0x9f));
			holder.themeText.setTextColor(Color.rgb(0x00, 0x00, 0x00));
			holder.timeText.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
		} else {
			holder.checkBox.setChecked(false);
			holder.icon.setImageResource(R.drawable.img_dianming_hui);
			holder.typeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
			holder.themeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
			holder.timeText.setTextColor(Color.rgb(0xb6, 0xb6, 0xb6));
		}
	}
	
	
	
	/**
	 * bizParms is the Gson array of one map with the outer brackets cut off; for taskId "T1" the
	 * JSON [{"taskId":"T1"}] becomes {"taskId":"T1"}.
	 */
	private void deleteTask(final String taskId, final int position){
		Map<String,String> organMap = new HashMap<String,String>();
		organMap.put("taskId", taskId);
		List<Map<String,String>> bizp = new ArrayList<Map<String,String>>();
		bizp.add(organMap);
		String json = new com.google.gson.Gson().toJson(bizp);
		String bizParms = json.substring(1, json.length()-1);
		Map<String, String> depParams = new HashMap<String, String>();
		depParams.put("bizParms", bizParms);
		// A non-error reply goes to handleResponse; a Volley failure only shows the server-busy
		// string resource.
		HttpHelper.postSigned(context, "http://app.example/userCenter/API/v3/rollcall/deleteRollcallTask.do", depParams, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String)response);
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject obj = new JSONObject(response);
						// If errcode or errmsg is missing, getInt or getString throws
						// JSONException, which is printed and no toast appears.
						int errcode = obj.getInt("errcode");
						String errmsg = obj.getString("errmsg");
						switch (errcode) {
						case 0:
							ToastUtil.showShort(context, "删除成功");
							// Removes the row that holds this task id, then refreshes the list.
							for (int i = 0; i < entities.size(); i++) {
								String id = entities.get(i).getTaskId();
								// The comparison also handles a null task id, matching only an
								// entity whose id is null too; only the first match is removed.
								if (taskId == null ? id == null : taskId.equals(id)) {
									entities.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
							break;
						default:
							ToastUtil.showShort(context, errmsg);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty reply counts as a failed delete and leaves the list unchanged.
					ToastUtil.showShort(context, "删除失败，服务器繁忙。。。");
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(context, R.string.server_is_busy);
			}
		});	
		
	}
	
	
	
	/**
	 * Shows a cancelable dialog built from zidong_del_item with two actions: delete opens a
	 * non-cancelable confirmation and closes this dialog, and edit launches DianMingFirstActivity
	 * with the entity and closes this dialog.
	 */
	private void showDeleteDialog(final String taskId, final int position, final ListEntity entity) {
	    View dialogView = inflater.inflate(R.layout.zidong_del_item, null);
		final AlertDialog dialog = new AlertDialog.Builder(context)
		.setView(dialogView)
		.setCancelable(true).show();
		dialogView.findViewById(R.id.tv_zidong_del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您确定要删除该条点名吗?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deleteTask(taskId, position);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
				builder.create();
				builder.show();
				// The first dialog closes as soon as the confirmation appears, so only the
				// confirmation stays on screen.
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.tv_zidong_bianji).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DianMingFirstActivity.launch(context, null,null,entity,"自动",false);	
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Filled once when a row is inflated, so later binds avoid repeated findViewById calls.
	 */
	public static class ViewHolder {
		ImageView icon;
		TextView typeText;
		TextView themeText;
		TextView timeText;
		CheckBox checkBox;
	}

	/**
	 * Receives checkbox taps with the row's entity, its view and its position.
	 */
	public static interface OnItemCheckListener {
		public void onItemCheck(ListEntity entity, View itemView, int position);
	}
}
