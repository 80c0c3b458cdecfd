/*
 * Builds the app-center screen: a top bar with the user's photo, a grid of entry tiles, and an
 * auto-turning banner. At startup a banner stored in the local database is shown first, and a
 * network request then replaces both the display and the stored copy. Menu tabs come either from
 * the application cache or from a server request, and are parsed into a list that openMenuTab
 * searches by name. Several tile clicks first try a server-configured link through openMenuTab and
 * otherwise open a built-in activity, while the sign-in tile may switch Bluetooth on and wait for
 * a broadcast before opening the sign-in screen.
 */
package com.velsanor.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.BookListActivity;
import com.app.activity.IdCardActivity;
import com.app.activity.MeetingListActivity;
import com.app.activity.MyBookShelfActivity;
import com.app.activity.MyInformationActivity;
import com.app.activity.MyTableActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.activity.SignActivity;
import com.app.activity.X5WebViewActivity;
import com.app.chat.adapter.GalleryPagerAdapter;
import com.app.bean.MianMoreTabs;
import com.app.tools.ActionDispatcher;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.view.convenientbanner.CBViewHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BannerInfo;
import com.database.bean.DataSupPublic;
import com.velsanor.activities.AppMySchoolActivity;
import com.velsanor.activities.ExchangeBooksActivity;
import com.velsanor.activities.LibraryActivity;
import com.velsanor.activities.NewStudengJoinActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The fragment itself listens for both tile clicks and banner item clicks, so every tap on the
 * screen is handled by onClick or onItemClick below.
 */
public class AppCenterFragment extends Fragment implements View.OnClickListener,OnItemClickListener {

	private FragmentActivity activity;
	private LayoutInflater inflater;
	private ViewPager viewPager;

	private LinearLayout dotContainer; // dots容器
	private ImageView dotView;
	private UserInfo user;
	private ImageView[] dots;

	private ConvenientBanner banner;
	private List<View> pageViews = new ArrayList<View>();
	private ArrayList<Integer> bannerImageIds = new ArrayList<Integer>();
	private List<String> bannerUrls = new ArrayList<String> ();
	/**
	 * Stays true until a stored banner is loaded; the refresh callbacks hide the banner only while
	 * it is true, so a stored banner stays visible when the refresh fails.
	 */
	private boolean defaultBannerShown = true;

	// 轮播的Item
	private List<BannerInfo.DataEntity> bannerItems = new ArrayList<BannerInfo.DataEntity>();

	// 缓存的栏目信息：
	private String linkType;
	/**
	 * Null until parseMenuTabs sees errcode 0; it holds only tabs whose link JSON yielded a
	 * non-null dev value, and that value has already been copied into realLink.
	 */
	private ArrayList<MianMoreTabs.data> menuTabs = null;

	// 蓝牙状态变化监听
	private boolean bluetoothPending;
	/**
	 * receiverRegistered is set when onClick registers the Bluetooth receiver and tells onDestroy
	 * to unregister it; bluetoothPending is a one-shot flag that lets the next STATE_ON broadcast
	 * open the sign-in screen.
	 */
	private boolean receiverRegistered;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.app_fragment, container, false);
		this.inflater = inflater;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		// The order matters: bindClickListeners assigns the banner field that loadCachedBanner and
		// its callbacks use, so it must run before the banner is loaded.
		setupTopBar(getView());

		bindClickListeners(getView());

		loadCachedBanner();

		// The cached value is the raw menu JSON; a non-empty cache is parsed directly, and
		// otherwise the menu is requested from the server.
		linkType = (String) QYApplication.getInstance().getCache(
				"linkType=?");
		if (linkType != null && !linkType.isEmpty()) {
			parseMenuTabs(linkType);
		} else {
			fetchMenuTabs();
		}
	}

	/**
	 * 打开栏目。
	 * 
	 * @return 0, 打开栏目失败  1，打开栏目成功  2，栏目链接类型为"2"。
	 */
	public int openMenuTab(String name) {
		if (menuTabs == null) {
			return 0;
		}

		// The first tab whose name matches decides the result. Link type "2" returns 2 without
		// opening anything, and any other match opens realLink and returns 1. Callers treat only 1
		// as handled, so both 0 and 2 fall back to the built-in screen.
		for (int i = 0, size = menuTabs.size(); i < size; i++) {
			MianMoreTabs.data menuTab = menuTabs.get(i);

			String menuName = menuTab.getMenuName();
			if (menuName == null || !menuName.equals(name)) {
				continue;
			}
			if (menuTab.getLinkType().equals("2")) {
				return 2;
			}

			String realLink = menuTab.getRealLink();
			if (realLink != null) {
				openWebWithUserInfo(activity, realLink);
			}
			return 1;
		}

		return 0;
	}

	/**
	 * Each tab's link field is itself JSON, which is parsed into the isAndroid type; its dev value
	 * becomes realLink. For example, with two tabs where only one link has a dev value, the list
	 * ends up holding one tab.
	 */
	private void parseMenuTabs(String json) {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		MianMoreTabs menuTabs = gson.fromJson(json, MianMoreTabs.class);
		int errcode = menuTabs.getErrcode();
		String errmsg = menuTabs.getErrmsg();
		if (errcode == 0) {
			ArrayList<MianMoreTabs.data> tabs = menuTabs.getData();
			// A new list replaces the old one only when errcode is 0, even if the data is empty,
			// so openMenuTab then scans an empty list and returns 0. A non-zero errcode leaves the
			// earlier list in place.
			this.menuTabs = new ArrayList<>();
			if (tabs.size() > 0) {
				for (MianMoreTabs.data data : tabs) {
					// Each tab has its own try block, so a malformed link drops only that tab and
					// the rest are still kept.
					try {
						String link = data.getLink();
						MianMoreTabs.isAndroid androidInfo = gson.fromJson(link,
								MianMoreTabs.isAndroid.class);
						if (androidInfo != null) {
							String dev = androidInfo.getDev();
							if (dev != null) {
								data.setRealLink(dev);
								this.menuTabs.add(data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sends the current user id, the access token and terminal "0". A failed request is ignored,
	 * which leaves menuTabs as it was, so openMenuTab keeps returning 0 if nothing was parsed
	 * before.
	 */
	private void fetchMenuTabs() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("personId", QYApplication.getCurrentUserId());
		map.put("accessToken", QYApplication.getCurrentUserKey());
		map.put("terminal", "0");

		HttpHelper.get(activity,
				"https://app.example/userCenter/API/v3/AppMenu/findAllAppMenu.do",
				map, new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String s) {
						if (!DataUtil.isEmpty(s)) {
							// The response is kept only in the linkType field here and is parsed
							// at once; an empty response changes nothing.
							linkType = s;
							parseMenuTabs(linkType);
						}

					}

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The user is reloaded on every start so the onClick branches that read the phone and code
		// see current data.
		user = DBHelper.getInstance().getUserById(
				QYApplication.getCurrentUserId());
		AppUtil.userName = "";
	}

	private void setupTopBar(View view) {
		RoundImageView me_head = (RoundImageView) view
				.findViewById(R.id.top_me_head);
		me_head.setVisibility(View.VISIBLE);
		ImageView leftButton = (ImageView) view
				.findViewById(R.id.top_bar_back);
		Button rightButton = (Button) view.findViewById(R.id.top_bar_next);
		TextView title = (TextView) view.findViewById(R.id.top_bar_content);
		ImageView iv_right = (ImageView) view
				.findViewById(R.id.top_bar_next_iv);
		iv_right.setVisibility(View.GONE);
		title.setText(R.string.apply_center);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		// The top bar reads its own copy of the user, and the photo is loaded only when the user
		// has a non-empty photo path.
		UserInfo user = DBHelper.getInstance().getUserById(
				QYApplication.getCurrentUserId());
		if(!DataUtil.isEmpty(user.getPhotoPath()))
		ImageLoader2.displayImage(user.getPhotoPath(), me_head);
		me_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInformationActivity.start(getActivity());
			}
		});
	}

	private void bindClickListeners(View view) {
		// Only the banner is kept as a field; the tile views are used just to attach this fragment
		// as their click listener.
		banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner_app);
		view.findViewById(R.id.rel_myschool).setOnClickListener(this);
		view.findViewById(R.id.rel_books).setOnClickListener(this);
		view.findViewById(R.id.rel_exchange_book).setOnClickListener(this);
		view.findViewById(R.id.rel_foot).setOnClickListener(this);
		view.findViewById(R.id.rel_newstudent).setOnClickListener(this);
		view.findViewById(R.id.rel_table).setOnClickListener(this);
		view.findViewById(R.id.rel_booklist).setOnClickListener(this);
		view.findViewById(R.id.rel_check).setOnClickListener(this);
		view.findViewById(R.id.rl_my_book).setOnClickListener(this);
		view.findViewById(R.id.rel_behing).setOnClickListener(this);
		view.findViewById(R.id.rel_grades).setOnClickListener(this);
		view.findViewById(R.id.rel_minshi).setOnClickListener(this);
		view.findViewById(R.id.rel_qiandao).setOnClickListener(this);
		view.findViewById(R.id.rel_shopping).setOnClickListener(this);
		view.findViewById(R.id.rel_app_idcard).setOnClickListener(this);
		view.findViewById(R.id.rel_zhishi).setOnClickListener(this);
		view.findViewById(R.id.rel_meliezhishi).setOnClickListener(this);
	}
	
	/**
	 * The query uses the person id and a fixed model key, the same key that fetchBanner deletes
	 * and writes back, so after a successful refresh at most one row exists per user. Only the
	 * first row is used. The fetch runs whether or not a stored banner was found.
	 */
	private void loadCachedBanner() {
		// 取出缓存的Banner数据
		List<DataSupPublic> findsSupPublic = DataSupport
				.where("persionid=? and parentmodel=?",
						QYApplication.getCurrentUserId(), "应用中心banner")
				.find(DataSupPublic.class);

		if (!DataUtil.isEmpty(findsSupPublic)) {
			defaultBannerShown = false;

			String json = findsSupPublic.get(0).getJson();
			BannerInfo bannerInfo = new com.google.gson.Gson().fromJson(
					json, BannerInfo.class);
			banner.setVisibility(View.VISIBLE);
			List<BannerInfo.DataEntity> data = bannerInfo.getData();
			bannerItems.addAll(data);
			initBannerPages();
		}
			
		fetchBanner();
	}

	private void fetchBanner() {
		HashMap<String, String> bizMap = new HashMap<String, String>();
		bizMap.put("parentModel", "应用中心");
		List<HashMap<String, String>> bizList = new ArrayList<HashMap<String, String>>();
		bizList.add(bizMap);

		String json = new com.google.gson.Gson().toJson(bizList);
		String requestUrl = "http://app.example/userCenter/API/v3/advertisement/getAdvertisementList.do?";
		// Gson writes the list as "[{...}]", and cutting the first and last character leaves a
		// single object such as {"parentModel":"..."} for the bizParms value.
		String bizParams = json.substring(1, json.length() - 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", bizParams);
		HttpHelper.request(getActivity(), requestUrl, params, new StringCallback() {


			@Override
			public void onErrorResponse(VolleyError error) {
				// The banner is hidden only when no stored banner was shown, so an existing banner
				// survives a network failure.
				if (defaultBannerShown) {
					banner.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String s) {
				if (!DataUtil.isEmpty(s)) {
					BannerInfo bannerInfo = new com.google.gson.Gson().fromJson(s,
							BannerInfo.class);
					int errcode = bannerInfo.getErrcode();
					if (errcode == 0) {
						// A successful response clears the items, removes the old stored rows for
						// this user, saves the raw response as the new stored copy, and then
						// rebuilds the pages from the fresh data.
						bannerItems.clear();

						// 删除老的 缓存数据
						DataSupport
								.deleteAll(DataSupPublic.class,
										"persionid=? and parentmodel=?",
										QYApplication.getCurrentUserId(), "应用中心banner");
						// 存入缓存
						DataSupPublic bannerCache = new DataSupPublic();
						bannerCache.setPersionId(QYApplication
								.getCurrentUserId());
						bannerCache.setJson(s);
						bannerCache.setParentModel("应用中心banner");
						// LitePal's saveThrows throws if the row cannot be saved, so a failed
						// write ends the handler before the banner is rebuilt.
						bannerCache.saveThrows();

						banner.setVisibility(View.VISIBLE);
						List<BannerInfo.DataEntity> data = bannerInfo.getData();
						bannerItems.addAll(data);
						// initBannerPages appends to bannerUrls, so both lists are cleared first;
						// for example, 3 stored items followed by 2 fresh ones would otherwise
						// give 5 pages.
						bannerUrls.clear();
						initBannerPages();
					} else if (defaultBannerShown) {
						banner.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	/**
	 * URLs are appended in the same order as bannerItems, so banner position pos maps to
	 * bannerItems.get(pos) in onItemClick.
	 */
	private void initBannerPages() {
		for (int i = 0; i < bannerItems.size(); i++) {
			bannerUrls.add(bannerItems.get(i).getLinkPhoto());
		}

		banner.setPages(new CBViewHolderCreator() {
			@Override
			public Object createHolder() {
				return new BannerHolderView();
			}
		}, bannerUrls).setPageIndicator(new int[] {R.drawable.app_banner_false,R.drawable.app_banner_true}).setOnItemClickListener(this);
	}

	private void loadBannerImageIds() {
		for (int i = 1; i < 4; i++) {
			int resourceId = AppCenterFragment.getResourceId("app_banner" + i,
					R.drawable.class);
			bannerImageIds.add(resourceId);
		}
	}

	/**
	 * Looks up a static int field by name through reflection, for example "app_banner1" on
	 * R.drawable. The argument to getInt is ignored for a static field, and any failure, such as
	 * an unknown name, prints the trace and returns -1.
	 */
	public static int getResourceId(String name, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(name);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver is unregistered only if onClick registered it, using the same activity it
		// was registered on.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(bluetoothStateReceiver);
		}
	}

	/**
	 * Only ACTION_STATE_CHANGED with STATE_ON does anything, and only while bluetoothPending is
	 * set. The flag is cleared before the launch, so later STATE_ON broadcasts do not open the
	 * screen again. A missing state extra defaults to 0, which matches none of the cases.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						0);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_ON:
					if (bluetoothPending) {
						bluetoothPending = false;
						SignActivity.start(getActivity(), 1);
					}
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				case BluetoothAdapter.STATE_OFF:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	private IntentFilter createBluetoothFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}

	private void setupTopPages(View view) {
		View page_top = inflater.inflate(R.layout.app_top, null);
		pageViews.add(page_top);
		View page_top_1 = inflater.inflate(R.layout.app_top_1, null);
		pageViews.add(page_top_1);
		dots = new ImageView[pageViews.size()];
		page_top.findViewById(R.id.rel_myschool).setOnClickListener(this);
		page_top.findViewById(R.id.rel_books).setOnClickListener(this);
		page_top.findViewById(R.id.rel_exchange_book)
				.setOnClickListener(this);
		page_top.findViewById(R.id.rel_foot).setOnClickListener(this);
		page_top.findViewById(R.id.rel_newstudent).setOnClickListener(this);
		page_top.findViewById(R.id.rel_table).setOnClickListener(this);
		page_top.findViewById(R.id.rel_booklist).setOnClickListener(this);
		page_top.findViewById(R.id.rel_check).setOnClickListener(this);
		page_top.findViewById(R.id.rl_my_book).setOnClickListener(this);
		page_top.findViewById(R.id.rel_behing).setOnClickListener(this);
		page_top.findViewById(R.id.rel_grades).setOnClickListener(this);
		page_top.findViewById(R.id.rel_minshi).setOnClickListener(this);
		page_top_1.findViewById(R.id.rel_seat).setOnClickListener(this);
		for (int i = 0; i < pageViews.size(); i++) {
			dotView = new ImageView(getActivity());
			dotView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dotView.setPadding(0, 0, 0, 10);

			dots[i] = dotView;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.app_down_true);
			} else {
				dots[i].setBackgroundResource(R.drawable.app_down_false);
			}

			dotContainer.addView(dots[i]);
		}

		GalleryPagerAdapter topPagerAdapter = new GalleryPagerAdapter(pageViews);
		viewPager.setAdapter(topPagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onItemClick(int pos) {
		// pos indexes bannerItems in the order the pages were built, and an item with an empty
		// action URI is ignored.
		BannerInfo.DataEntity bannerItem = bannerItems.get(pos);
		if (!DataUtil.isEmpty(bannerItem.getActionUri())) {
			ActionDispatcher
				.dispatch(getActivity(), bannerItem.getActionUri());
		}
	}

	/**
	 * On each selection, the dot at the selected position is marked as current and every other dot
	 * as not current.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 遍历数组让当前选中图片下面的小圆点设置颜色
			for (int i = 0; i < dots.length; i++) {
				dots[position].setBackgroundResource(R.drawable.app_down_true);
				// 不是当前选中的page，其小圆点设为未选中
				if (position != i) {
					dots[i].setBackgroundResource(R.drawable.app_down_false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rel_books:
			// Only a result of 1 means a configured link was opened. For 0 (no tabs or no match)
			// or 2 (link type "2"), the built-in library screen opens instead. The same pattern is
			// used for the other named tiles below.
			int openMenuTab = openMenuTab("图书馆");
			if (openMenuTab == 1) {
				return;
			}
			startActivity(new Intent(getActivity(), LibraryActivity.class));
			break;
		case R.id.rel_behing:
			ToastUtil.showShort(getActivity(), "即将推出，敬请期待。");
			break;
		case R.id.rel_minshi:
			ToastUtil.showShort(getActivity(), "即将推出，敬请期待。");
			break;
		case R.id.rel_grades:
			ToastUtil.showShort(getActivity(), "即将推出，敬请期待。");
			break;
		case R.id.rel_seat:
			ToastUtil.showShort(getActivity(), "即将推出，敬请期待。");
			
			break;
		case R.id.rel_myschool:
			openMenuTab = openMenuTab("我的大学");
			if (openMenuTab == 1) {
				return;
			}
			startActivity(new Intent(getActivity(), AppMySchoolActivity.class));
			break;

		case R.id.rel_app_idcard:
			startActivity(new Intent(getActivity(), IdCardActivity.class));
			break;
			
		case R.id.rel_table:
			startActivity(new Intent(getActivity(), MyTableActivity.class));
			break;

		case R.id.rel_newstudent:
			// 迎新
			startActivity(new Intent(getActivity(), NewStudengJoinActivity.class));
			break;

		case R.id.rel_booklist:
			startActivity(new Intent(getActivity(), BookListActivity.class));
			break;

		case R.id.rel_exchange_book:
			startActivity(new Intent(getActivity(), ExchangeBooksActivity.class));
			break;
		case R.id.rel_foot:
			startActivity(new Intent(getActivity(), MeetingListActivity.class));
			break;
		case R.id.rel_qiandao:
			// Sign-in has three paths. With no adapter, a toast is shown and nothing else happens.
			// If Bluetooth is off, it is switched on and the receiver opens SignActivity on
			// STATE_ON without consulting the menu tab. If it is already on, the configured tab is
			// tried first and SignActivity is opened otherwise.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			if (adapter == null) {
				Toast.makeText(getActivity(), "本机没有找到蓝牙硬件或驱动！,无法获取。",
						Toast.LENGTH_SHORT).show();

				return;
			}

			if (!adapter.isEnabled()) {
				ToastUtil.showShort(getActivity(), "请先打开蓝牙");
				adapter.enable();

				AppUtil.flag = true;

				// Both flags are set before registering so the receiver and onDestroy see the
				// pending launch and the registration.
				receiverRegistered = true;
				bluetoothPending = true;
				
				getActivity().registerReceiver(
					bluetoothStateReceiver,
					createBluetoothFilter());
			} else {
				openMenuTab = openMenuTab("点名");
				if (openMenuTab == 1) {
					return;
				}
				bluetoothPending = false;
				SignActivity.start(getActivity(), 1);
			}

			break;
		case R.id.rel_check:
			// user comes from onStart, and the page URL carries its phone and code as query
			// parameters.
			String username = user.getPhone();
			String xuehao = user.getCode();
			QYWebviewAvtivity.openPage(getActivity(),
					"http://203.0.113.22/moodle/index.php?username=" + username + "&xuehao=" + xuehao);
			break;

		case R.id.rel_shopping:
			QYWebviewAvtivity.openPage(getActivity(), "http://mall.example/");
			break;
		case R.id.rel_zhishi:
			openMenuTab = openMenuTab("圈游知库");
			if (openMenuTab == 1) {
				return;
			}
			// Without a school code, the user is sent to authentication with from=other; otherwise
			// the page opens with the phone and code. The next tile follows the same rule with a
			// different page.
			if(DataUtil.isEmpty(user.getCode())){
				ToastUtil.showShort(getActivity(), "请先认证学校！");
				Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
				intent.putExtra("from", "other");
				startActivity(intent);
			}else{
				String zhishi_username = user.getPhone();
				String zhishi_xuehao = user.getCode();
				QYWebviewAvtivity.openPage(getActivity(),
						"http://moodle.example/campusapi/?username=" + zhishi_username + "&xuehao=" + zhishi_xuehao);
			}
			
			break;
		case R.id.rel_meliezhishi:
			int openMenuTab1= openMenuTab("万马闯关");
			if (openMenuTab1 == 1) {
				return;
			}
			if(DataUtil.isEmpty(user.getCode())){
				ToastUtil.showShort(getActivity(), "请先认证学校！");
				Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
				intent.putExtra("from", "other");
				startActivity(intent);
			}else{
				String zhishi_username = user.getPhone();
				String zhishi_xuehao = user.getCode();
				QYWebviewAvtivity.openPage(getActivity(),
						"http://app2.example/campusapi/?username=" + zhishi_username + "&xuehao=" + zhishi_xuehao);
			}
			break;
		case R.id.rl_my_book:
			// 我的书架
			startActivity(new Intent(getActivity(), MyBookShelfActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The user name, person id and access token are joined to url with '&' and never '?', so url
	 * is expected to carry a query already. With no user row, the name part is "&", giving url +
	 * "&&personId=...". A user with a null real name gives "", and a real name "A" gives
	 * "&username=A". Android 5.0 and above opens QYWebviewAvtivity; older versions open
	 * X5WebViewActivity.
	 */
	public static void openWebWithUserInfo(Context ctx, String url) {
		UserInfo userInfo = DBHelper.getInstance().find(UserInfo.class,
				"personId=?", QYApplication.getCurrentUserId());
		String username = "&";
		if (userInfo != null) {
			String realName = userInfo.getRealName();
			if (realName != null) {
				username = "&username=" + realName;
			} else {
				username = "";
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			QYWebviewAvtivity.openPage(ctx, url
					+ username + "&personId=" + QYApplication.getCurrentUserId() + "&accessToken=" + QYApplication.getCurrentUserKey());
		} else {
			X5WebViewActivity.openPage(ctx, url + username + "&personId="
					+ QYApplication.getCurrentUserId() + "&accessToken="
					+ QYApplication.getCurrentUserKey());
		}
	}
	
	/**
	 * Auto-turning runs only between onResume and onPause. The banner field is assigned in
	 * onActivityCreated, which comes before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 开始自动翻页
		banner.startTurning(5000L);
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		// Stopping here pairs with the start in onResume, so the banner does not keep turning
		// while the fragment is paused.
		super.onPause();

		banner.stopTurning();
	}


}
