/*
 * Adds a delivery address, or edits and deletes one passed in as a ListEntity under
 * "listEntityaddr". With an entry present, fillForm switches to edit mode: it fills the fields,
 * keeps addrId and the region codes and names, and reveals the delete button. The region is picked
 * on Addr1Activity with request code 1, and onActivityResult overwrites the stored codes, names
 * and region text. Saving and deleting both send a signed "bizParms" value holding one JSON
 * object. On a zero errcode they broadcast "mygoodsaddrs" and finish.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.GoodsAddrList;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 增加收货地址的界面
 */
public class AddGoodsAddrActivity extends BaseActivity implements OnClickListener {

	// 顶部标题
	private TextView titleText;
	// 删除按钮
	private Button deleteButton;

	// 显示收货人姓名
	private EditText receiveNameEdit;
	// 显示收货人电话
	private EditText phoneEdit;
	// 显示收货地址
	private EditText addressEdit;
	// 显示区域
	private TextView regionText;
	// 是否设置为默认地址
	private CheckBox defaultCheck;
	
	/**
	 * Codes start as empty strings, so a save before any region pick sends "" for them. The names
	 * start as null.
	 */
	private String provCode = "";
	private String cityCode = "";
	private String countyCode = "";
	private String townCode = "";
	private String provName;
	private String cityName;
	private String countyName;
	private String townName;
	// 收货地址的id号
	private String addrId = "";
	/**
	 * Reference to this screen, used as the Context for toasts, dialogs and requests inside the
	 * anonymous callbacks.
	 */
	private AddGoodsAddrActivity activity;
	/**
	 * Request code shared by the region picker launch and the check in onActivityResult.
	 */
	private int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_addr);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		GoodsAddrList.ListEntity listEntity = (GoodsAddrList.ListEntity) getIntent().getSerializableExtra("listEntityaddr");
		initTopBar();
		initViews();
		// Edit mode is entered only when an address entry came with the intent. Otherwise the form
		// stays in add mode with the delete button hidden.
		if (!DataUtil.isEmpty(listEntity)) {
			fillForm(listEntity);
		}
	}

	private void initViews() {
		findViewById(R.id.linear_choose_addr).setOnClickListener(this);
		receiveNameEdit = (EditText) findViewById(R.id.edit_addr_name);
		phoneEdit = (EditText) findViewById(R.id.edit_addr_phone);
		addressEdit = (EditText) findViewById(R.id.edit_addr_addrs);
		regionText = (TextView) findViewById(R.id.tv_addr_addrs);
		defaultCheck = (CheckBox) findViewById(R.id.addr_check);
		findViewById(R.id.tv_addr_save).setOnClickListener(this);
	}

	private void initTopBar() {
		titleText = (TextView) findViewById(R.id.top_bar_content);
		deleteButton = (Button) findViewById(R.id.top_bar_next);
		titleText.setText("添加收货地址");
		// The delete button is hidden for a new address. fillForm makes it visible when an
		// existing one is edited.
		deleteButton.setVisibility(View.GONE);
		deleteButton.setText("删除");
		findViewById(R.id.top_back_bg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * @category 若为修改已有的收货地址，则读取数据显示
	 * @param listEntity
	 *            收货地址
	 */
	private void fillForm(final GoodsAddrList.ListEntity listEntity) {
		titleText.setText("修改地址");
		deleteButton.setVisibility(View.VISIBLE);
		addrId = listEntity.getId();
		if (!DataUtil.isEmpty(listEntity.getReceiveName())) {
			receiveNameEdit.setText(listEntity.getReceiveName());
		}
		if (!DataUtil.isEmpty(listEntity.getPhone())) {
			phoneEdit.setText(listEntity.getPhone());
		}

		// Joins the non-null region names with two spaces. For example, province A, city B and no
		// county or town gives "A  B".
		String addr = (listEntity.getProvName() == null ? "" : listEntity
				.getProvName());
		addr += (listEntity.getCityName() == null ? "" : "  "
				+ listEntity.getCityName());
		addr += (listEntity.getCountyName() == null ? "" : "  "
				+ listEntity.getCountyName());
		addr += (listEntity.getTownName() == null ? "" : "  "
				+ listEntity.getTownName());
		regionText.setText(addr);

		if (!DataUtil.isEmpty(listEntity.getAddress())) {
			addressEdit.setText(listEntity.getAddress());
		}

		// Mirrors the entry's default flag. saveAddr later sends the checkbox state as "true" or
		// "false".
		if (listEntity.isDef()) {
			defaultCheck.setChecked(true);
		} else {
			defaultCheck.setChecked(false);
		}
		// 省、市、县
		provCode = listEntity.getProvCode();
		// Codes and names are copied so that saving without re-picking a region resends the
		// original one.
		cityCode = listEntity.getCityCode();
		countyCode = listEntity.getCountyCode();
		provName = listEntity.getProvName();
		cityName = listEntity.getCityName();
		countyName = listEntity.getCountyName();
		// Town data is optional. When it is absent, townCode stays "" and townName stays null, so
		// saveAddr leaves both keys out.
		if (!DataUtil.isEmpty(listEntity.getTownCode())) {
			// 乡镇
			townCode = listEntity.getTownCode();
		}
		if (!DataUtil.isEmpty(listEntity.getTownName())) {
			// 乡镇
			townName = listEntity.getTownName();
		}
		// The delete action is wired only in edit mode, and it acts on the addrId loaded above.
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(addrId);
			}
		});
	}

	/**
	 * @category 保存收货地址
	 */
	private void saveAddr() {
		HashMap<String, String> bizParms = new HashMap<>();
		// A new address has an empty addrId, so its request carries no "id" key.
		if (!DataUtil.isEmpty(addrId)) {
			bizParms.put("id", addrId);
		}
		bizParms.put("receiveName", receiveNameEdit.getText().toString());
		bizParms.put("phone", phoneEdit.getText().toString());
		bizParms.put("provCode", provCode);
		bizParms.put("provName", provName);
		bizParms.put("cityCode", cityCode);
		bizParms.put("cityName", cityName);
		bizParms.put("countyCode", countyCode);
		bizParms.put("countyName", countyName);
		// Town keys are added only when non-empty. A region picked without a street therefore
		// sends no town fields.
		if (!DataUtil.isEmpty(townCode)) {
			bizParms.put("townCode", townCode);
		}
		if (!DataUtil.isEmpty(townName)) {
			bizParms.put("townName", townName);
		}
		bizParms.put("address", addressEdit.getText().toString());
		bizParms.put("def", String.valueOf(defaultCheck.isChecked()));
		List<Map<String, String>> params = new ArrayList<Map<String,String>>();
		params.add(bizParms);
		// 拼凑请求的json字符串
		String jsonStr = JSON.toJSONString(params);
		String json = jsonStr.substring(1, jsonStr.length() - 1);
		HashMap<String, String> requestJson = new HashMap<String, String>();
		requestJson.put("bizParms", json);
		HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/person/saveDeliveryAddr.do?", requestJson, new StringCallback() {

			@Override
			public void onResponse(Object result) {
				String response = (String) result;
				handleResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(final String response) {
				// A null or empty response body is ignored with no toast. A body that fails JSON
				// parsing only logs the exception.
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int res = jsonObject.getInt("errcode");
						String msg = jsonObject.getString("errmsg");
						if (0 == res) {
							ToastUtil.showShort(activity, "保存成功");
							// 通知收货地址列表更新，并关闭该界面
							Intent mIntent = new Intent();
							// The broadcast lets any receiver of "mygoodsaddrs" refresh its list
							// before this screen closes.
							mIntent.setAction("mygoodsaddrs");
							sendBroadcast(mIntent);
							finish();
						} else {
							ToastUtil.showShort(activity, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * @category 确认是否删除收货地址
	 * @param addrId 收货地址id号
	 */
	private void confirmDelete(final String addrId) {
		// setCancelable(false) means the dialog closes only through one of its two buttons.
		// Confirming calls deleteAddr with the id, and cancelling leaves everything unchanged.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage("您确定要删除该收货地址吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteAddr(addrId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
		alertDialog.create();
	}

	/**
	 * @category 删除收货地址
	 * @param addrId 收货地址的id号
	 */
	private void deleteAddr(final String addrId) {
		// Uses the same one-object wrapping as saveAddr, with only the address id inside.
		HashMap<String, String> bizParms = new HashMap<>();
		bizParms.put("id", addrId);
		List<Map<String, String>> params = new ArrayList<Map<String,String>>();
		params.add(bizParms);
		// 拼凑删除收货地址的json字符串
		String jsonStr = JSON.toJSONString(params);
		String json = jsonStr.substring(1, jsonStr.length() - 1);
		HashMap<String, String> requestJson = new HashMap<String, String>();
		requestJson.put("bizParms", json);

		// Delete has no spinner. A failure only shows the busy message and leaves the form open.
		HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/person/deleteDeliveryAddr.do?", requestJson, new StringCallback() {

			@Override
			public void onResponse(Object result) {
				String response = (String) result;
				handleResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(final String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int res = jsonObject.getInt("errcode");
						String msg = jsonObject.getString("errmsg");
						if (0 == res) {
							ToastUtil.showShort(activity, "地址删除成功");
							// 通知收货地址列表更新，并关闭该界面
							Intent mIntent = new Intent();
							mIntent.setAction("mygoodsaddrs");
							sendBroadcast(mIntent);
							finish();
						} else {
							ToastUtil.showShort(activity, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Puts the entry under "listEntityaddr", the same key onCreate reads to decide between add and
	 * edit mode.
	 */
	public static void start(Context context, GoodsAddrList.ListEntity listEntity) {
		Intent intent = new Intent(context, AddGoodsAddrActivity.class);
		intent.putExtra("listEntityaddr", listEntity);
		context.startActivity(intent);
	}

	/**
	 * 返回选取省市县后的区域
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers are used. The picker's province, city, county and street fields
		// map onto the prov, city, county and town fields, replacing all of them, even with null.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (requestCode == this.requestCode) {
				provCode = bundle.getString("provinceCode");
				cityCode = bundle.getString("cityCode");
				countyCode = bundle.getString("countyCode");
				townCode = bundle.getString("streetCode");
				
				provName = bundle.getString("provinceName");
				cityName = bundle.getString("cityName");
				countyName = bundle.getString("countyName");
				townName = bundle.getString("streetName");
				
				// The picker's "addrs" text becomes the region label. checkInput treats a
				// non-empty label as proof that a region was chosen.
				String regionAddr = bundle.getString("addrs");
				regionText.setText(regionAddr);
			}
		}
	}

	// 检查用户输入信息是否有效
	private boolean checkInput() {
		// Rules are checked in order: name, phone, detail address, then region. Each value is
		// trimmed first, so whitespace-only input fails, and only the first failing rule's toast
		// appears. The phone number's format is not checked.
		if (DataUtil.isEmpty(receiveNameEdit.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请输入收件人姓名");
			return false;
		} else if (DataUtil.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请输入收件人手机号");
			return false;
		} else if (DataUtil.isEmpty(addressEdit.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请输入收件详细地址");
			return false;
		} else if (DataUtil.isEmpty(regionText.getText().toString().trim())) {
			ToastUtil.showShort(activity, "请选择收件所在区域");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_choose_addr:
			// Sends the currently stored codes and the shared request code to the region picker.
			Addr1Activity.launchForResult(activity, provCode, cityCode, countyCode, townCode, requestCode);
			break;
		case R.id.tv_addr_save:
			// 保存收货地址
			if (checkInput()) {
				saveAddr();
			}
			break;
		}
	}
}
