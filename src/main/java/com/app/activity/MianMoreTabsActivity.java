/*
 * Shows the signed-in person's chosen home-screen app shortcuts and, in an edit mode, lets them
 * pick from every available app grouped by category, then saves the chosen list back to the
 * server. Loading runs in a fixed chain. The personal list is fetched first into menuList, then
 * the full catalogue is fetched, filtered to entries with an Android link, marked as already
 * chosen, grouped, sorted and drawn as one grid per group. Taps on a group grid in edit mode go
 * through the static messageHandler, which toggles the entry in menuList and keeps each group
 * adapter's add and remove icons in step. The static editState, the shared menuList and adapterMap
 * tie these paths together, and saving posts menuList's ids and order numbers.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.MoreTabsAdapter;
import com.app.bean.MianMoreTabs;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.vo.UserInfo;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.database.DBHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多应用
 */

public class MianMoreTabsActivity extends BaseActivity {

	private NoScrollGridView appGridView;
	private LinearLayout contentLayout;
	private RelativeLayout loadLayout;
	private TextView loadText;
	private ProgressBar progressBar;
	RoundImageView headImage;
	ImageView backIcon;
	ImageView backButton;
	RelativeLayout backBackground;
	TextView closeText;
	TextView titleText;
	private MyGridAdapter gridAdapter;
	private MianMoreTabsActivity activity;
	Button nextButton;
	ImageView nextIcon;
	ImageView personIcon;
	RelativeLayout aboveAllLayout;
	TextView editText;
	private MoreTabsAdapter simpleAdapter;
	// 是否处于编辑状态 0不处于，1处于
	public static int editState = 0;
	private LinearLayout appListLayout;
	private AlertDialog exitDialog;
	/**
	 * Static so that the group grid click listeners can reach it. It is created in onCreate and
	 * cleared of pending messages in onDestroy. A message with what=1 carries a MianMoreTabs.data
	 * to toggle in menuList.
	 */
	public static Handler messageHandler;
	RecyclerView simpleAppList;
	public String logTag = getClass().getSimpleName();
	/**
	 * The chosen menus. The same list instance backs both simpleAdapter and gridAdapter, so one
	 * change followed by notifying both redraws both views. After a removal, each entry's orderNum
	 * is kept equal to its index.
	 */
	private ArrayList<MianMoreTabs.data> menuList = new ArrayList<>();
	private ArrayList<MianMoreTabs.groupData> groupList = new ArrayList<>();
	/**
	 * Per-group grid adapters keyed by groupId and filled by createGroupView. They are used to
	 * refresh a single group after a toggle and to switch every group's display type at once.
	 */
	HashMap<String, MyGridAdapter> adapterMap = new HashMap<>();
	/**
	 * Set while a save request is in flight so that repeated taps don't post a second request.
	 * Both response callbacks clear it.
	 */
	boolean saving = false;
	CardView simpleAppCard;
	CardView appCard;

	/**
	 * Launches this screen with no extras.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, MianMoreTabsActivity.class);
		context.startActivity(starter);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mian_more_tabs);
		activity = this;
		// editState is static and outlives earlier instances, so it is reset here and a new screen
		// never starts in edit mode.
		editState = 0;
		// Created before initViews and loadPersonMenus so that it already exists when the group
		// grids can post to it.
		messageHandler = new Handler(new Handler.Callback() {
			@Override public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						MianMoreTabs.data data = (MianMoreTabs.data) msg.obj;
						// 判断menuList是否有，没有则添加,有则移除
						int size = menuList.size();
						String menuId = data.getMenuId();
						String groupId = data.getGroupId();
						for (int i = 0; i < size; i++) {
							String s = menuList.get(i).getMenuId();
							Log.e("menuName", "" + s);
							// Null ids never match, so an entry with a null menuId is always
							// treated as new and appended.
							if (s != null && menuId != null) {
								if (s.equals(menuId)) {
									// 能移除不是系统默认菜单，因为系统默认菜单不能移除
									if (!menuList.get(i).isDefaultFlag()) {
										//移除后，后面的数据order要减1
										MianMoreTabs.data removedItem = menuList.remove(i);
										gridAdapter.notifyDataSetChanged();
										simpleAdapter.notifyDataSetChanged();
										// After the removal the list holds size-1 entries, so j
										// runs up to size-2 and sets each shifted entry's orderNum
										// to its new index. Example: orderNums 0,1,2,3 with index
										// 1 removed; the old 2 and 3 become 1 and 2.
										for (int j = i; j < size - 1; j++) {
											menuList.get(j).setOrderNum(j);
										}
										// Clears the fixed flag on the matching group item so its
										// grid shows the add icon again. The group click listener
										// set that flag to true just before posting.
										restoreGroupItem(removedItem);
									} else {
										ToastUtil.showShort(activity, "系统默认菜单，无法编辑");
									}
									return false;
								}
							}
						}
						// A new entry goes to the end with orderNum equal to the old size.
						// Example: five entries numbered 0 to 4 give the new one 5.
						data.setOrderNum(size);
						menuList.add(data);
						gridAdapter.notifyDataSetChanged();
						simpleAdapter.notifyDataSetChanged();
						// The source group's adapter is refreshed so its icon switches to the
						// remove state now that the item is fixed. An adapter must be registered
						// for that groupId.
						MyGridAdapter adapter = adapterMap.get(groupId);
						adapter.notifyDataSetChanged();
						break;
				}
				return false;
			}
		});
		// Views must be bound before initAdapters attaches adapters to them, and the adapters must
		// exist before loadPersonMenus' callback notifies them.
		initViews();
		initAdapters();
		loadPersonMenus();
	}

	/**
	 * Finds the group whose groupId equals the menu's groupId, then the item in it with the same
	 * menuId. It clears that item's fixed flag, refreshes only that group's adapter and stops at
	 * the first match. A menu with a null groupId matches no group, so only the chosen-menu grid
	 * is refreshed. Item menuIds inside the group are expected to be non-null.
	 */
	private void restoreGroupItem(MianMoreTabs.data menu) {
		this.gridAdapter.notifyDataSetChanged();
		int size = this.groupList.size();
		for (int i = 0; i < size; i++) {
			MianMoreTabs.groupData groupData = this.groupList.get(i);
			String fromGroupId = menu.getGroupId();
			String fromMenuId = menu.getMenuId();
			String groupId = groupData.getGroupId();
			if (fromGroupId != null && groupId != null) {
				if (fromGroupId.equals(groupId)) {
					ArrayList<MianMoreTabs.data> groupList = groupData.getGroupList();
					int count = groupList.size();
					for (int j = 0; j < count; j++) {
						MianMoreTabs.data gridItemMenu = groupList.get(j);
						String gridItemMenuId = gridItemMenu.getMenuId();
						if (gridItemMenuId.equals(fromMenuId)) {
							this.groupList.get(i).getGroupList().get(j).setFixed(false);
							MyGridAdapter adapter = this.adapterMap.get(fromGroupId);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Expects text of the form className@key=value&key=value. The part before '@' is the target
	 * activity's class name, and each pair after it becomes an Intent extra. The values true and
	 * false are put as booleans and anything else as a String, so com.x.Foo@a=true&b=1 yields
	 * a=true as a boolean and b="1" as a String. Every pair needs an '=', because the loop reads
	 * pair[1] without a length check.
	 */
	public static void startActivityByUrl(Context context, String url) {
		Intent intent = new Intent();
		String[] parts = url.split("@");
		if (parts.length > 1) {
			String query = parts[1];
			String[] pairs = query.split("&");
			int pairCount = pairs.length;
			if (pairCount == 0) {
				String[] pair = parts[1].split("=");
				if (pair.length > 1) {
					if (pair[1].equals("false")) {
						intent.putExtra(pair[0], false);
					} else if (pair[1].equals("true")) {
						intent.putExtra(pair[0], true);
					} else {
						intent.putExtra(pair[0], pair[1]);
					}
				}
			} else {
				for (int i = 0; i < pairCount; i++) {
					String[] pair = pairs[i].split("=");
					if (pair[1].equals("false")) {
						intent.putExtra(pair[0], false);
					} else if (pair[1].equals("true")) {
						intent.putExtra(pair[0], true);
					} else {
						intent.putExtra(pair[0], pair[1]);
					}
				}
			}
		}
		// personId is added after the parsed pairs, so it replaces any pair that uses the same
		// key.
		intent.putExtra("personId", AppCache.getPersonId2());
		// With no '@', parts has one element and only personId is added as an extra.
		intent.setClassName(context, parts[0]);
		context.startActivity(intent);
	}

	/**
	 * Builds the page address by appending a username pair, personId and accessToken to url, so
	 * url is expected to already carry a query part. username is &username=<realName> when a local
	 * UserInfo row has a real name. It is empty when the row exists without a name, and a lone '&'
	 * when no row is found.
	 */
	public static void openWebPage(Context context, String url) {
		String username = "&";
		UserInfo info = DBHelper.getInstance().find(UserInfo.class, "personId=?", AppCache.getPersonId2());
		if (info != null) {
			String name = info.getRealName();
			if (name != null) {
				username = "&username=" + name;
			} else {
				username = "";
			}
		}
		// Lollipop and later open QYWebviewAvtivity, and older versions use X5WebViewActivity with
		// the same address.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			QYWebviewAvtivity.openPage(context,url+username+"&personId="+AppCache.getPersonId2()+"&accessToken="+AppCache.getAccessToken2());
		} else {
			X5WebViewActivity.openPage(context, url+username+"&personId="+AppCache.getPersonId2()+"&accessToken="+AppCache.getAccessToken2());
		}
	}

	private void initAdapters() {
		this.simpleAdapter = new MoreTabsAdapter(R.layout.simple_app_item, this.menuList);
		this.simpleAppList.setAdapter(this.simpleAdapter);

		// gridAdapter is built on the same menuList as simpleAdapter. Its default type 1 shows
		// every entry with a remove icon.
		this.gridAdapter = new MyGridAdapter(this.menuList);
		this.appGridView.setAdapter(this.gridAdapter);
		// Tapping an entry in the chosen grid removes it unless it is a default menu. The
		// following entries are renumbered to their new indexes, and the removed item goes to
		// restoreGroupItem, whose first step refreshes this grid.
		this.appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int size = menuList.size();
				if (!menuList.get(position).isDefaultFlag()) {
					MianMoreTabs.data removedItem = menuList.remove(position);
					for (int i = position; i < size - 1; i++) {
						menuList.get(i).setOrderNum(i);
					}
					restoreGroupItem(removedItem);
				} else {
					ToastUtil.showShort(activity, "系统默认菜单，无法编辑");
				}
			}
		});
		// A retry after a failed load restarts the whole chain from the personal list.
		loadLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				loadText.setText("正在加载中...");
				loadPersonMenus();
			}
		});
	}

	private void initViews() {
		loadLayout = (RelativeLayout) this.findViewById(R.id.ry_load);
		contentLayout = (LinearLayout) this.findViewById(R.id.ly_view);
		loadText = (TextView) this.findViewById(R.id.tv_load);
		progressBar = (ProgressBar) this.findViewById(R.id.pbpb);
		headImage = (RoundImageView) this.findViewById(R.id.top_me_head);
		backIcon = (ImageView) this.findViewById(R.id.top_bar_backIv);
		backButton = (ImageView) this.findViewById(R.id.top_bar_back);
		backBackground = (RelativeLayout) this.findViewById(R.id.top_back_bg);
		closeText = (TextView) this.findViewById(R.id.web_close);
		titleText = (TextView) this.findViewById(R.id.top_bar_content);
		nextButton = (Button) this.findViewById(R.id.top_bar_next);
		nextIcon = (ImageView) this.findViewById(R.id.top_bar_next_iv);
		personIcon = (ImageView) this.findViewById(R.id.img_top_bar_persion);
		aboveAllLayout = (RelativeLayout) this.findViewById(R.id.above_all);
		editText = (TextView) this.findViewById(R.id.tv_edit);
		this.simpleAppList = (RecyclerView) this.findViewById(R.id.rcv_simple_app);
		this.simpleAppCard = (CardView) this.findViewById(R.id.rl_simple_app);
		this.appGridView = (NoScrollGridView) this.findViewById(R.id.gv_app);
		this.appCard = (CardView) this.findViewById(R.id.rl_app);
		this.appListLayout = (LinearLayout) this.findViewById(R.id.ly_app_list);
		titleText.setText("更多应用");
		nextButton.setText("完成");
		nextButton.setVisibility(View.GONE);
		// The read-only shortcut list is laid out five per row.
		GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 5);
		this.simpleAppList.setLayoutManager(mLayoutManager);
		LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(activity);
		// A visible appCard means edit mode, where leaving first asks whether to save. Outside
		// edit mode the screen simply closes.
		backBackground.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int visibility = MianMoreTabsActivity.this.appCard.getVisibility();
				if (visibility == View.VISIBLE) {
					//全部模式
					showExitDialog();
				} else {
					finish();
				}
			}
		});
		// Done saves with action 0, which on success returns to the read-only view instead of
		// closing.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				saveMenus(0);
			}
		});

		// Enters edit mode. The full catalogue card replaces the shortcut card and the Done button
		// appears. Group grids switch to type 2 so each item shows add or remove by its fixed
		// flag, and simpleAdapter is given selected position 1.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				appCard.setVisibility(View.VISIBLE);
				simpleAppCard.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				setAdapterType(0);
				editState = 1;
				simpleAdapter.setSelectedPosition(1);
				simpleAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The back key follows the same rule as the top-bar back area and is consumed when the dialog
	 * is shown in edit mode.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (appCard.getVisibility() == View.VISIBLE) {
				showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showExitDialog() {
		// Keeps a second dialog from stacking up on repeated back presses.
		if (exitDialog != null && exitDialog.isShowing()) {
			return;
		}
		exitDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		TextView ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cance);
		title.setText("提示");
		content.setText("是否保存当前数据后再退出?");
		// Saving with action 1 closes the screen only after the server accepts the list. On
		// failure the screen stays open.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismissDialog();
				saveMenus(1);
			}
		});
		// Cancel leaves without saving, so edits held in menuList are dropped.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismissDialog();
				finish();
			}
		});
		exitDialog.setView(view);
		exitDialog.show();
	}

	public void dismissDialog() {
		if (exitDialog != null) {
			exitDialog.dismiss();
			// Cleared so that the next showExitDialog builds a fresh dialog.
			exitDialog = null;
		}
	}

	/**
	 * Type 8 switches every group grid to name-only display (type 3) and is used when leaving edit
	 * mode. Any other value, such as the 0 passed on entering edit mode, switches them to add and
	 * remove icons (type 2).
	 */
	public void setAdapterType(int type) {
		if (type == 8) {
			int size = adapterMap.size();
			for (MyGridAdapter adapter : adapterMap.values()) {
				adapter.setType(3);
				adapter.notifyDataSetChanged();
			}
		} else {
			int size = adapterMap.size();
			for (MyGridAdapter adapter : adapterMap.values()) {
				adapter.setType(2);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds spacing below every item and above only the first, so neighbouring items are separated
	 * by a single gap.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public SpacesItemDecoration(int s) {
			this.spacing = s;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = spacing;
			if (parent.getChildPosition(view) == 0) {
				outRect.top = spacing;
			}
		}
	}

	/**
	 * One element of the save payload. fastjson serialises it through its getters into an object
	 * with menuId and orderNum.
	 */
	public static class saveMenu {
		String menuId;
		int orderNum;

		public String getMenuId() {
			return menuId;
		}

		public void setMenuId(String menuId) {
			this.menuId = menuId;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}
	}

	/**
	 * Grid adapter over a list of menus, used both by the chosen-menu grid and by every group
	 * grid. type decides how each cell is drawn.
	 */
	class MyGridAdapter extends BaseAdapter {

		private final ArrayList<MianMoreTabs.data> data;
		// 0: icon only, 1: remove icon, 2: add/remove icon by fixed state, 3: name only
		int type = 1;

		public MyGridAdapter(ArrayList<MianMoreTabs.data> data) {
			this.data = data;
		}

		@Override public int getCount() {
			return data.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, so convertView is never reused and each cell
			// reflects the current type and fixed flag.
			convertView = getLayoutInflater().inflate(R.layout.simple_app_item, null);
			MianMoreTabs.data dat = data.get(position);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_img);
			ImageView imgAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			TextView tabName = (TextView) convertView.findViewById(R.id.tv_tab_name);
			if (this.type == 0) {
				imgAdd.setVisibility(View.GONE);
				tabName.setVisibility(View.GONE);
			} else if (this.type == 1) {
				imgAdd.setVisibility(View.VISIBLE);
				imgAdd.setImageResource(R.drawable.ic_more_remove);
				tabName.setVisibility(View.VISIBLE);
				tabName.setText(dat.getMenuName());
			} else if (this.type == 2) {
				imgAdd.setVisibility(View.VISIBLE);
				// fixed marks items already in menuList, so in edit mode those offer removal and
				// the rest offer adding.
				boolean fixed = dat.isFixed();
				if (fixed) {
					imgAdd.setImageResource(R.drawable.ic_more_remove);
				} else {
					imgAdd.setImageResource(R.drawable.ic_more_add);
				}
				tabName.setVisibility(View.VISIBLE);
				tabName.setText(dat.getMenuName());
			} else if (this.type == 3) {
				imgAdd.setVisibility(View.GONE);
				tabName.setVisibility(View.VISIBLE);
				tabName.setText(dat.getMenuName());
			}
			// The same fallback image is shown while loading and when the icon fails to load.
			// Loaded images are cached on disk.
			Glide.with(activity).load(dat.getIcon()).placeholder(R.mipmap.ic_main_more_normal)
					.error(R.mipmap.ic_main_more_normal).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgIcon);
			return convertView;
		}
	}

	/**
	 * Bubble sorts the items inside each group by ascending orderNum, in place, and returns the
	 * same list. The order of the groups themselves stays as built. Equal numbers are never
	 * swapped, so ties keep their original order. Example: orderNums 3,1,2 become 1,2,3 after the
	 * first pass.
	 */
	public ArrayList<MianMoreTabs.groupData> sortGroups(ArrayList<MianMoreTabs.groupData> data) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			ArrayList<MianMoreTabs.data> groupData = data.get(i).getGroupList();
			int groupDataLength = groupData.size();
			if (groupData.size() > 1) {
				for (int j = 0; j < groupDataLength - 1; j++) {
					for (int k = 0; k < (groupDataLength - 1) - j; k++) {
						int num1 = groupData.get(k).getOrderNum();
						int num2 = groupData.get(k + 1).getOrderNum();
						if (num1 > num2) {
							Collections.swap(groupData, k, k + 1);
						}
					}
				}
			}
		}
		return data;
	}

	/**
	 * Bubble sort by ascending orderNum that skips a comparison whenever the left item is a
	 * default menu. A default entry is therefore never pushed right by its own number, but a
	 * non-default left neighbour with a larger number still swaps past it. Example: non-default 5
	 * followed by default 1 becomes 1,5, while default 5 followed by non-default 1 stays as it is.
	 */
	public ArrayList<MianMoreTabs.data> sortMenus(ArrayList<MianMoreTabs.data> data) {
		int size = data.size();
		for (int i = 0; i < size - 1; i++) {
			for (int j = 0; j < (size - 1) - i; j++) {
				MianMoreTabs.data d1 = data.get(j);
				if (!d1.isDefaultFlag()) {
					int num1 = data.get(j).getOrderNum();
					int num2 = data.get((j + 1)).getOrderNum();
					if (num1 > num2) {
						Collections.swap(data, j, j + 1);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Marks every item of data whose menuId equals a chosen menu's id, so it must run after
	 * loadPersonMenus has filled menuList. Items are changed in place and the same list is
	 * returned. Item menuIds are expected to be non-null.
	 */
	public ArrayList<MianMoreTabs.data> markFixedItems(ArrayList<MianMoreTabs.data> data) {
		int menuListSize = this.menuList.size();
		for (int i = 0; i < menuListSize; i++) {
			MianMoreTabs.data simpleMenu = this.menuList.get(i);
			String simpleMenuId = simpleMenu.getMenuId();
			int size = data.size();
			for (int j = 0; j < size; j++) {
				MianMoreTabs.data dat = data.get(j);
				String menuId = dat.getMenuId();
				if (menuId.equals(simpleMenuId)) {
					dat.setFixed(true);
				}
			}
		}
		return data;
	}

	/**
	 * Fetches the full catalogue and builds one titled grid per group under appListLayout. Only
	 * entries whose link JSON has a non-empty ANDROID value are kept, with that value stored as
	 * realLink. An entry whose link can't be parsed is skipped on its own instead of failing the
	 * whole load.
	 */
	private void loadAllMenus() {
		HashMap<String, String> params = new HashMap<>();
		params.put("personId", AppCache.getPersonId2());
		params.put("accessToken", AppCache.getAccessToken2());
		params.put("terminal", "0");
		Log.e("axercager", "personId=" + AppCache.getPersonId2() + "&terminal=" + 0);
		HttpHelper.get(activity, "http://app.example/userCenter/API/v3/AppMenu/findAllAppMenu.do", params, new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
				loadLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadText.setText("服务器繁忙,请点击重试");
			}

			@Override
			public void onResponse(String json) {
				// The loading panel is hidden as soon as any response arrives, even one that
				// carries an error code.
				loadLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				if (!DataUtil.isEmpty(json)) {
					try {
						MianMoreTabs tabs = JSON.parseObject(json, MianMoreTabs.class);
						int errcode = tabs.getErrcode();
						String errmsg = tabs.getErrmsg();
						if (errcode == 0) {
							ArrayList<MianMoreTabs.data> data = tabs.getData();
							ArrayList<MianMoreTabs.data> listData = new ArrayList<>();
							if (data.size() > 0) {
								for (MianMoreTabs.data tab : data) {
									try {
										String link = JSON.parseObject(tab.getLink()).getString("ANDROID");
										Log.e("axercager", " android " + link);
										if (!StringUtils.isEmpty(link)) {
											tab.setRealLink(link);
											listData.add(tab);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Fixed flags are set before grouping so the first render already
								// shows chosen items. Grouping comes before sorting because the
								// sort works inside each group.
								if (listData.size() > 0) {
									markFixedItems(listData);
									ArrayList<MianMoreTabs.groupData> groupsData = groupMenus(
											listData);
									ArrayList<MianMoreTabs.groupData> sortedGroups = sortGroups(
											groupsData);
									// groupList is appended to, not replaced, and each group's
									// view is added to appListLayout in that order.
									groupList.addAll(sortedGroups);
									int groupListSize = groupList.size();
									for (int i = 0; i < groupListSize; i++) {
										MianMoreTabs.groupData groupData = groupList.get(i);
										View childView = createGroupView(groupData);
										appListLayout.addView(childView);
									}
									// The raw response is cached only when at least one usable
									// entry was found.
									QYApplication.getInstance().putCache("linkType=?", json);
								}
							}
						} else {
							ToastUtil.showShort(activity, errmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Buckets entries by groupId in order of first appearance, searching linearly through the
	 * groups built so far. Null ids form a bucket of their own. Each group takes its name from its
	 * first entry, and index counts groups from 0. Example: groupIds A, B, A, null give A (index
	 * 0, two items), B (index 1) and null (index 2).
	 */
	private ArrayList<MianMoreTabs.groupData> groupMenus(ArrayList<MianMoreTabs.data> listData) {
		ArrayList<MianMoreTabs.groupData> groupsData = new ArrayList<>();
		int count = 0;
		for (MianMoreTabs.data dat : listData) {
			String groupId = dat.getGroupId();
			String groupName = dat.getGroupName();

			boolean found = false;
			Iterator<MianMoreTabs.groupData> it = groupsData.iterator();
			while (it.hasNext()) {
				MianMoreTabs.groupData groupData = it.next();
				String s = groupData.getGroupId();
				if (s == null && groupId == null) {
					groupData.getGroupList().add(dat);
					found = true;
					break;
				}
				if (groupId != null && groupId.equals(s)) {
					groupData.getGroupList().add(dat);
					found = true;
					break;
				}
			}
			if (!found) {
				MianMoreTabs.groupData data = new MianMoreTabs.groupData();
				data.setGroupId(groupId);
				data.setGroupName(groupName);
				data.setIndex(count);
				ArrayList<MianMoreTabs.data> groupList = new ArrayList<>();
				groupList.add(dat);
				data.setGroupList(groupList);
				groupsData.add(data);
				count++;
			}
		}
		return groupsData;
	}

	/**
	 * First step of the load chain. Any non-empty response that parses is stored in the
	 * personal_app preferences, whatever its error code. On success, menuList is rebuilt from the
	 * sorted entries that have an ANDROID link, and both chosen-menu adapters are refreshed.
	 * loadAllMenus follows on every path except a network error or an empty body, so the catalogue
	 * is always marked against the current choices.
	 */
	private void loadPersonMenus() {
		String result = null;
		if (activity != null) {
			SharedPreferences s_pre = activity.getSharedPreferences("personal_app", Activity.MODE_PRIVATE);
			result = s_pre.getString("personal_app", null);
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("personId", AppCache.getPersonId2());
		params.put("accessToken", AppCache.getAccessToken2());
		params.put("terminal", "0");
		HttpHelper.get(activity, "http://app.example/userCenter/API/v3/AppMenu/findPersonAppList.do", params, new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
				loadLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadText.setText("服务器繁忙,请点击重试");
			}

			@Override
			public void onResponse(String json) {
				if (!DataUtil.isEmpty(json)) {
					try {
						MianMoreTabs tabs = JSON.parseObject(json, MianMoreTabs.class);
						int errcode = tabs.getErrcode();
						String errmsg = tabs.getErrmsg();
						if (MianMoreTabsActivity.this.activity != null) {
							final SharedPreferences s_pre = MianMoreTabsActivity.this.activity
									.getSharedPreferences("personal_app", Activity.MODE_PRIVATE);
							s_pre.edit().putString("personal_app", json).commit();
						}
						if (errcode == 0) {
							ArrayList<MianMoreTabs.data> data = tabs.getData();
							if (data.size() > 0) {
								// Cleared before refilling so that a reload doesn't duplicate
								// chosen menus. This happens only when the server returns at least
								// one entry.
								menuList.clear();
								ArrayList<MianMoreTabs.data> sortedMenu = sortMenus(data);
								for (MianMoreTabs.data tab : sortedMenu) {
									try {
										String link = JSON.parseObject(tab.getLink()).getString("ANDROID");
										if (!StringUtils.isEmpty(link)) {
											tab.setRealLink(link);
											menuList.add(tab);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								simpleAdapter.notifyDataSetChanged();
								gridAdapter.notifyDataSetChanged();
								loadAllMenus();
							} else {
								loadAllMenus();
							}
						} else {
							loadAllMenus();
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadAllMenus();
					}
				}
			}
		});
	}

	/**
	 * action 0 keeps the screen open and returns to the read-only view after a successful save.
	 * Any other value, such as the 1 from the exit dialog, closes the screen. The request carries
	 * menuList's ids and orderNums, in the list's current order, under bizParams.
	 */
	private void saveMenus(final int action) {
		if (this.saving == true) {
			ToastUtil.showShort(activity, "正在保存,请稍等");
			return;
		}
		this.saving = true;
		HashMap<String, String> params = new HashMap<>();
		int size = this.menuList.size();
		ArrayList<saveMenu> menuIdOrder = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			saveMenu lData = new saveMenu();
			String menuId = this.menuList.get(i).getMenuId();
			int orderNum = this.menuList.get(i).getOrderNum();
			lData.setMenuId(menuId);
			lData.setOrderNum(orderNum);
			menuIdOrder.add(lData);
		}
		// The list is turned into JSON text, parsed back into a fastjson array and serialised
		// again, which gives a JSON array of objects holding menuId and orderNum.
		String listJson = JSON.toJSONString(menuIdOrder);
		JSONArray listJsonArray = JSON.parseArray(listJson);
		String listString = listJsonArray.toJSONString();
		params.put("bizParams", listString);
		HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/AppMenu/saveAppListByPersonId.do", params, new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(activity, R.string.server_is_busy);
				saving = false;
			}

			@Override
			public void onResponse(String json) {
				// Reset before parsing so that a malformed reply doesn't leave saves blocked.
				saving = false;
				if (!DataUtil.isEmpty(json)) {
					try {
						JSONObject jsb = new JSONObject(json);
						int errcode = jsb.getInt("errcode");
						String errmsg = jsb.getString("errmsg");
						if (errcode == 0) {
							if (action == 0) {
								// Leaving edit mode undoes the edit button's steps, with group
								// grids set back to name-only through type 8.
								editState = 0;
								appCard.setVisibility(View.GONE);
								simpleAppCard.setVisibility(View.VISIBLE);
								nextButton.setVisibility(View.GONE);
								simpleAdapter.setSelectedPosition(0);
								simpleAdapter.notifyDataSetChanged();
								setAdapterType(8);
							} else {
								finish();
							}
						} else {
							ToastUtil.showShort(activity, errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Builds one group's titled grid in name-only mode. Its adapter is registered in adapterMap
	 * under the groupId so that the handler and restoreGroupItem can refresh it later.
	 */
	public View createGroupView(MianMoreTabs.groupData groupData) {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.more_tabs_item, null);
		ArrayList<MianMoreTabs.data> groupList = groupData.getGroupList();
		String groupName = groupData.getGroupName();
		String groupId = groupData.getGroupId();
		TextView titleText = view.findViewById(R.id.tv_title);
		NoScrollGridView gridView = view.findViewById(R.id.gv_app);
		titleText.setText(groupName);
		MyGridAdapter adapter = new MyGridAdapter(groupList);
		adapter.setType(3);
		gridView.setAdapter(adapter);
		adapterMap.put(groupId, adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap is a toggle request handed to messageHandler. Outside edit
				// mode the tap opens the item's realLink, and an item without one does nothing.
				if (editState == 1) {
					Handler handler = messageHandler;
					if (handler == null) {
						return;
					}
					// The 11-entry cap is checked before the handler chooses between adding and
					// removing, so at the cap taps here are refused either way.
					if (menuList.size() >= 11) {
						ToastUtil.showShort(activity, "首页最多添加11个应用");
						return;
					}
					MianMoreTabs.data data = groupData.getGroupList().get(position);
					// Set before posting because the handler clears it again through
					// restoreGroupItem only when the item is already chosen and removable.
					data.setFixed(true);
					Message message = handler.obtainMessage(1, data);
					handler.sendMessage(message);
				} else {
					MianMoreTabs.data dat = groupList.get(position);
					String linkType = dat.getLinkType();
					String realLink = dat.getRealLink();
					Log.e(logTag, realLink);
					if (StringUtils2.isEmpty(realLink)) {
						return;
					}
					NavigationHelper.startActivityByClassName((Activity) activity, realLink);
				}
			}
		});
		return view;
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// messageHandler is static, so pending toggle messages are dropped here and never reach
		// this finished screen.
		messageHandler.removeCallbacksAndMessages(null);
	}
}
