/*
 * Two screens live here. The outer activity shows a four-page swipe guide with a row of dot
 * indicators, and on opening records in preferences that the guide has been seen for the current
 * version. The nested MainActivity is the home shell: it holds five tab fragments switched by a
 * bottom navigation bar and puts count badges on three tabs. It also starts the chat connection
 * and location updates, checks for an upgrade, and reacts to bus events that refresh badges or
 * force a new login. Its setup in initView must run before the badge, presenter and location
 * callbacks it wires up can fire.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.app.AppUtil;
import com.app.MessageNotifier;
import com.app.MsgManager;
import com.app.QYApplication;
import com.app.adapter.common.GuidePagerAdapter;
import com.app.chat.tool.ChatManager;
import com.app.chat.tool.EmojiManager;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.ScreenUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.database.DBHelper;
import com.database.tmp_bean.NotificationBean;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.DriftWaitContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.event.DriftBookWaitReceiveEvent;
import com.jaldatia.event.DriftBookWaitSendEvent;
import com.jaldatia.event.MainEvent;
import com.jaldatia.event.MsgEvent;
import com.jaldatia.fragment.BookCommentFragment2;
import com.jaldatia.fragment.MeFragment;
import com.jaldatia.fragment.MessageFragment;
import com.jaldatia.lib.event.ReloginEvent;
import com.jaldatia.module.driftbook.DriftBookFragment;
import com.jaldatia.module.home.HomeFragment;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.presenter.HomeInfoPresenter;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.core.bootstrap.client.ClientManager;
import org.core.bootstrap.client.ClientOperation;
import org.core.bootstrap.client.CustomClient;
import org.core.bootstrap.client.MessageListener;
import org.core.bootstrap.property.Message;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 新特征指引页
 */
@Deprecated
public class GuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager; // 声明viewPager

	private GuidePagerAdapter pagerAdapter; // 声明adapter

	private List<View> views; // 装载View的集合

	/**
	 * One dot per page, taken from the children of the ll layout; a disabled dot marks the page
	 * being shown.
	 */
	private ImageView[] indicators; // 用来装载小圆点的数组

	/**
	 * Index of the page whose dot is disabled; selectIndicator keeps it in step with the pager.
	 */
	private int currentPage; // 当前page

	/**
	 * Preferences file that saveFirstLaunchState writes the first-launch flag and version code
	 * into.
	 */
	private static final String PREF_NAME = "first_pref"; // xml文件名称

	private static Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Pages must exist before initIndicators, which sizes the dot array from views.
		initPages(); // 初始化页面
		initIndicators(); // 初始化indicators
		// Runs on every open, so reaching the guide once is enough to mark it as seen.
		saveFirstLaunchState();
		ChatManager.getInstance().init(this);
	}

	/**
	 * 初始化操作，绑定事件
	 */
	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// The pager shows pages in this add order, which differs from the order the layout names
		// suggest.
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		views.add(inflater.inflate(R.layout.what_new_four, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		// 初始化adapter
		pagerAdapter = new GuidePagerAdapter(views, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		// Page changes come back to onPageSelected, which moves the disabled dot.
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * 用于记录是否是第一次登录，同时记录版本号
	 */
	private void saveFirstLaunchState() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int std = AppUtils.getAppVersionCode();
		editor.putBoolean("isFirstIn", false);
		editor.putInt("lastVersion", std);
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
		// A second file, my_pref, also records the guide as seen, this time as the string "false"
		// rather than a boolean.
		getSharedPreferences("my_pref", MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
	}

	/**
	 * 初始化指引的小点
	 */
	private void initIndicators() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// ll needs at least as many children as there are pages; otherwise getChildAt returns null
		// and setEnabled throws a NullPointerException.
		indicators = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			indicators[i] = (ImageView) ll.getChildAt(i);
			// Every dot starts enabled; afterwards only the first is disabled to mark page 0.
			indicators[i].setEnabled(true);
		}
		currentPage = 0;
		indicators[currentPage].setEnabled(false);
	}

	/**
	 * 选中页面的操作
	 * 
	 * @param position
	 */
	private void selectIndicator(int position) {
		// Out-of-range positions and a repeat of the current page change nothing. Example: moving
		// from page 0 to 2 disables dot 2, re-enables dot 0 and sets currentPage to 2.
		if (position < 0 || position > views.size() - 1
				|| currentPage == position) {
			return;
		}
		indicators[position].setEnabled(false);
		indicators[currentPage].setEnabled(true);
		currentPage = position;
	}

	@Override
	public void onPageSelected(int position) {
		selectIndicator(position);
	}

	/**
	 * Scroll state and offsets are not needed; only the final selection moves the dot.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The route path lets the router open this class by path; onEvent(ReloginEvent) navigates to
	 * the same path.
	 */
	@Route(path = "/activity/MainActivity")
	public static class MainActivity extends AppBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, DriftWaitContract.View2 {

		/**
		 * Static, so all instances share it; releaseClient releases and clears it when set, then
		 * nulls it.
		 */
		public static CustomClient client;

		@Bind(R.id.bottom_navigation_view)
		BottomNavigationView mBottomNavigationView;
		/**
		 * Tab fragments, indexed 0 to 4 in the same order that onNavigationItemSelected uses.
		 */
		private List<Fragment> fragments;
		/**
		 * Index of the fragment now shown; switchFragment hides it when another tab is picked.
		 */
		private int currentTab = 0;
		private LocationClient mLocationClient;
		private Badge meBadge;
		/**
		 * Static, unlike the other badges, so it holds the badge made by the most recently created
		 * instance.
		 */
		private static Badge msgBadge;
		private BroadcastReceiver connectivityReceiver;
		/**
		 * Set true in onPause and false in onStart; onEvent(MsgEvent) raises a notification only
		 * while it is true.
		 */
		private boolean isForeground;
		private Badge driftBookBadge;
		private boolean isDestroyed;
		/**
		 * Channel id that createNotificationChannel gives its channel.
		 */
		private static final String CHANNEL_ID = "c0001";
		private DriftWaitContract.Presenter presenter;

		private Vibrator vibrator;
		private BDLocationListener mLocationListener;

		@Override
		protected int getLayoutId() {
			return R.layout.activity_main1;
		}

		@Override
		protected void initView() {
			// onDestroy unregisters this; without that the bus would keep a reference to the
			// finished activity.
			EventBus.getDefault().register(this);
			// This activity is passed as the DriftWaitContract.View2, whose methods below receive
			// the drift-book counts and the upgrade info.
			presenter = new HomeInfoPresenter(this);
			fragments = new ArrayList<Fragment>();
			fragments.add(HomeFragment.newInstance()); //首页
			fragments.add(MessageFragment.newInstance());
			fragments.add(BookCommentFragment2.newInstance());
			fragments.add(DriftBookFragment.newInstance());
			fragments.add(MeFragment.newInstance());

			FragmentTransaction beginTransaction = getSupportFragmentManager()
					.beginTransaction();

			// Only the starting tab is added now; switchFragment adds each other tab on its first
			// visit.
			beginTransaction.add(R.id.main_content, fragments.get(currentTab));
			beginTransaction.commit();
			mBottomNavigationView.setOnNavigationItemSelectedListener(this);
			getWindow().setBackgroundDrawable(null);

			// Screen size is cached in static fields for other code to read.
			ScreenUtils.SCREEN_WIDTH = ScreenUtils.getScreenWidth(this);
			ScreenUtils.SCREEN_HEIGHT = ScreenUtils.getScreenHeight(this);
			mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
			mLocationListener = new LocationUpdateListener();
			mLocationClient.registerLocationListener(mLocationListener); //注册监听函数
			// initMessageBadge must run before refreshMsgBadge, which writes into msgBadge.
			initMessageBadge();
			connectClient();
			initMeBadge();

			refreshMsgBadge();
			initDriftBookBadge();
			registerConnectivityReceiver();

			// A URI cached before this screen existed is dispatched once, then removed from the
			// cache so it does not fire again.
			if (QYApplication.getCachedUri() != null) {

				ActionDispatcher.dispatch(this, QYApplication.getCachedUri());
				QYApplication.getInstance().removeCache("uri");

			}
			QYApplication.getInstance().putCache("isRunning", true);
			EmojiManager.getInstance().loadEmojis(getApplication());

		}

		/**
		 * Copies each fix into AppUtil's static fields, then stops the client, so updates resume
		 * only when onStart calls startLocation again.
		 */
		private class LocationUpdateListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					// lastLocation holds the latitude and lastAddress the longitude, each as text;
					// for example, 31.2 becomes "31.2".
					AppUtil.latitude = bdLocation.getLatitude();//纬度
					AppUtil.lastLocation = "" + AppUtil.latitude;
					AppUtil.longitude = bdLocation.getLongitude();//经度
					AppUtil.lastAddress = "" + AppUtil.longitude;

					// Both branches and the line after them set city to the address string, so
					// city ends the same whatever the fix type.
					if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
						// GPS定位结果
						AppUtil.city = bdLocation.getAddrStr();
					} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
						// 网络定位结果
						AppUtil.city = bdLocation.getAddrStr();
					}
					AppUtil.city = bdLocation.getAddrStr();
					if (mLocationClient.isStarted()) {
						mLocationClient.stop(); //当地位成功后，暂停定位引擎。当有刷新需求的时候再启动
					}

				}
			}

		}

		/**
		 * Builds the channel only on API 26 and up, where NotificationChannel exists; older
		 * versions get null, so a caller must check before registering it.
		 */
		private NotificationChannel createNotificationChannel() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				int importance = NotificationManager.IMPORTANCE_DEFAULT;//设置重要性
				//初始化NotificationChannel，最后一项为上面设置的重要性
				NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, "主通知", importance);
				mNotificationChannel.enableLights(true);// 设置渠道消息灯亮，默认为false
				mNotificationChannel.setLightColor(Color.GREEN);// 设置渠道消息灯颜色
				mNotificationChannel.setDescription("应用主通知频道");// 设置频道描述，会显示频道设置页面中。
				mNotificationChannel.enableVibration(true); //开启震动
				// The pattern alternates off and on durations in milliseconds, starting with a 100
				// ms wait.
				mNotificationChannel.setVibrationPattern(new long[]{100, 200, 400, 300, 100});//设置震动模式
				mNotificationChannel.canBypassDnd();//是否不受免打扰影响
				mNotificationChannel.setBypassDnd(true);//设置绕过免打扰模式
				mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);//锁屏显示的消息，设置为private
				mNotificationChannel.canShowBadge();// 获取渠道是否应在应用图标的概览中显示提示标记
				mNotificationChannel.setShowBadge(true);// 设置是否应在应用图标的概览中显示提示标记，默认为true
				return mNotificationChannel;
			}else {
				return null;
			}
		}

		/**
		 * 请求应用升级信息
		 */
		private void requestServerInfo() {
			// 16 is only the initial capacity; the map carries two entries for the presenter's
			// upgrade request.
			Map<String, String> paramss = new HashMap<String, String>(16);
			paramss.put("terminal", "02");
			paramss.put("schoolCode", "public");
			presenter.loadUpgradeInfo(paramss);
		}

		private void initDriftBookBadge() {
			// Badges attach by position among the menu view's children, so index 3 is the fourth
			// menu item; reordering the menu moves the badge.
			BottomNavigationItemView findNavigationItemView = (BottomNavigationItemView) ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0))
					.getChildAt(3);
			driftBookBadge = new QBadgeView(this)
					.bindTarget(findNavigationItemView)
					.setShowShadow(false)
					.setGravityOffset(10F, 2F, true);
		}

		private void initMessageBadge() {
			BottomNavigationItemView findNavigationItemView = (BottomNavigationItemView) ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0))
					.getChildAt(1);
			// refreshMsgBadge, called later in initView, overwrites this count with the unread
			// total.
			msgBadge = new QBadgeView(this)
					.bindTarget(findNavigationItemView)
					.setBadgeNumber(5)
					.setShowShadow(false)
					.setGravityOffset(10F, 2F, true);
		}

		private void initMeBadge() {
			BottomNavigationItemView findNavigationItemView = (BottomNavigationItemView) ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0))
					.getChildAt(4);
			meBadge = new QBadgeView(this)
					.bindTarget(findNavigationItemView)
					.setShowShadow(false)
					.setGravityOffset(10F, 2F, true);
		}

		@Override
		protected void initData() {
			presenter.loadDriftBookWaitCount();
			requestServerInfo();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Checked on every resume, not only at creation, so losing the verified user at any
			// point sends the user to the login route.
			if (!AppCache.isVerifiedUser()) {
				NavigationHelper.navigateAndFinishOnCallback((AppCompatActivity) this, "/activity/LoginActivity", null, true);
			}

		}

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Menu ids map to fragment indices: discover 0, message 1, book_review 2, drift_book
			// 3, me 4. switchFragment reads currentTab as the old index, so currentTab changes
			// only after that call. Returning true keeps the item shown as selected.
			switch (item.getItemId()) {
				case R.id.message:
					switchFragment(currentTab, 1);
					currentTab = 1;
					break;
				case R.id.discover:
					switchFragment(currentTab, 0);
					currentTab = 0;
					break;
				case R.id.book_review:
					switchFragment(currentTab, 2);
					currentTab = 2;
					break;
				case R.id.drift_book:
					switchFragment(currentTab, 3);
					currentTab = 3;
					break;
				case R.id.me:
					switchFragment(currentTab, 4);
					currentTab = 4;
					break;
			}
			return true;
		}

		/**
		 * tag is the tab being left and currentIndex the tab being opened; picking the open tab
		 * again does nothing. The new fragment is shown if already added, otherwise added, and the
		 * old one is hidden, so every fragment stays alive with its state.
		 */
		private void switchFragment(int tag, int currentIndex) {
			if (tag != currentIndex) {
				FragmentTransaction beginTransaction = getSupportFragmentManager()
						.beginTransaction();
				if (fragments.get(currentIndex).isAdded()) {
					beginTransaction.show(fragments.get(currentIndex))
							.hide(fragments.get(tag));
				} else {
					beginTransaction.add(R.id.main_content,
							fragments.get(currentIndex)).hide(
							fragments.get(tag));
				}
				// commitAllowingStateLoss lets the switch go through even after the activity state
				// is saved, where commit would throw.
				beginTransaction.commitAllowingStateLoss();
			}
		}

		/**
		 * 更新漂流书待处理数量的红点
		 */
		@Override
		public void onDriftBookWaitCountLoaded(DriftBookWaitHandleCountEntity result) {
			AppCache.setDriftBookWaitHandleCount(result);
			// The badge shows the sum of the three counts; for example, 2 requests, 1 to receive
			// and 0 to send gives 3. The entity is cached before the two events that tell other
			// screens to refresh their badges.
			int badgeCount = result.getReqNum() +
					result.getWaitRecvNum() +
					result.getWaitSendNum();
			driftBookBadge.setBadgeNumber(badgeCount);
			EventBus.getDefault().post(new DriftBookWaitSendEvent().setRefreshBadge(true));
			EventBus.getDefault().post(new DriftBookWaitReceiveEvent().setRefreshBadge(true));

		}

		@Override
		public void showUpgradeInfo(AppUpgradeInfoEntity result) {
			//android当前版本号
			final int appCode = AppUtils.getAppVersionCode();

			Log.e("sysver", "" + result.getSysVer());
			// The server version arrives as a string, and a non-numeric value makes
			// Integer.valueOf throw NumberFormatException. Example: installed 12 and server "13"
			// set the Me badge and show the dialog.
			if (appCode < Integer.valueOf(result.getSysVer())) {
				meBadge.setBadgeNumber(1);

				// The dialog cannot be cancelled and has only the upgrade button, so the only way
				// forward is to start the download.
				new MaterialDialog.Builder(this)
						.content(new SpanUtils()
								.appendLine("应用升级")
								.setForegroundColor(getResources().getColor(R.color.colorTextDark))
								.setBold()
								.setFontSize(20, true)
								.append(result.getFixDescripe())
								.create())
						.positiveText("立即升级")
						.cancelable(false)
						.onPositive(new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

								downloadAndInstall(result);

							}

						}).show();
			} else {
				// Up to date: the Me badge is hidden without animation.
				meBadge.hide(false);
			}

		}

		/**
		 * @param result
		 * @description 升级
		 */
		private void downloadAndInstall(AppUpgradeInfoEntity result) {
			LogUtils.e(result.getDownloadUrl());
			Log.e("版本更新", "" + result.getDownloadUrl());
			// Shows determinate progress from 0 to 100, updated by downloadProgress.
			final MaterialDialog dialog = new MaterialDialog.Builder(this).progressIndeterminateStyle(true)
					.title("正在下载")
					.cancelable(false)
					.progress(false, 100, false)
					.show();

			ApiClient.getInstance().download(result.getDownloadUrl(), new FileCallback() {
				@Override
				public void onSuccess(Response<File> response) {
					LogUtils.e(response.code());
					// After the file is handed to the installer, the dialog closes and the
					// activity finishes.
					AppUtils.installApp(response.body());
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					finish();
				}

				@Override
				public void downloadProgress(Progress progress) {
					super.downloadProgress(progress);
					// The percentage is computed in float; for example, 512 of 2048 bytes gives
					// 25.
					int progressNew = (int) (1f * progress.currentSize/ progress.totalSize * 100);

					if (dialog != null) {
						dialog.setProgress(progressNew);
					}

				}

				@Override
				public void onError(Response<File> response) {
					super.onError(response);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The dialog is dismissed first, then the response message is shown as a
					// toast.
					showToast(response.message());
				}

			});

		}

		/**
		 * url is a class name, optionally followed by '@' and '&'-separated key=value pairs.
		 * Example: "com.x.Foo@id=5&vip=true" starts com.x.Foo with id as the string "5" and vip as
		 * boolean true. A pair without '=' throws ArrayIndexOutOfBoundsException.
		 */
		public static void startActivityFromUrl(Context context, String url) {
			Intent intent = new Intent();
			String[] uri = url.split("@");
			if (uri.length > 1) {
				String[] split = uri[1].split("&");
				if (split.length == 0) {
					String[] value = uri[1].split("=");
					if (value[1].equals("false")) {
						intent.putExtra(value[0], false);
					} else if (value[1].equals("true")) {
						intent.putExtra(value[0], true);

					} else {
						intent.putExtra(value[0], value[1]);
					}
				} else {
					for (int i = 0; i < split.length; i++) {
						String[] value = (split[i]).split("=");
						if (value[1].equals("false")) {
							intent.putExtra(value[0], false);
						} else if (value[1].equals("true")) {
							intent.putExtra(value[0], true);
						} else {
							intent.putExtra(value[0], value[1]);
						}
					}
				}
			}
			// The part before '@' is the full class name, resolved within the caller's package.
			intent.setClassName(context, uri[0]);
			context.startActivity(intent);
		}

		public void connectClient() {
			// ImManager keeps the client (and restarts it when the connection is lost), so that
			// the chat screens send through it
			ImManager.connect("im.example", 9185, AppCache.getPersonId2(), "http://app.example/appserver/upload?type=CHAT",
					"http://app.example/resources/CHAT/", new MessageListener() {

				@Override
				public void read(Message message) {
					LogUtils.e("message", JSON.toJSONString(message));
					// Each incoming message is logged as JSON, then handed to MsgManager to sort.
					MsgManager.getInstance().classifyMessage(message);


				}
			});

		}

		@Override
		protected void onStart() {
			super.onStart();
			isForeground = false;
			// Location restarts on each onStart because the listener stops the client after its
			// first fix.
			startLocation();
		}

		@Override
		protected void onPause() {
			super.onPause();
			isForeground = true;
		}

		/**
		 * Registered in initView and unregistered in releaseClient during onDestroy; the two must
		 * stay paired.
		 */
		private void registerConnectivityReceiver() {
			connectivityReceiver = new ConnectivityReceiver();
			registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		class ConnectivityReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					connectMgr.getActiveNetworkInfo();
				}
			}

		}

		public void refreshMsgBadge() {
			// The unread total from the local database drives both the tab badge and the launcher
			// icon count; applyCount returns false where the launcher has no badge support.
			int unReadSum = DBHelper.getInstance().getMsgCenterUnReadSum();
			Log.e("msg", unReadSum + "");
			msgBadge.setBadgeNumber(unReadSum);
			boolean applied = ShortcutBadger.applyCount(getContext(), unReadSum);
			Log.e("reflushMsgCenterTips", "ShortcutBadger " + applied);
		}

		public static void start(Context context) {
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
		}

		// 不保存状态
		@Override
		@SuppressLint("MissingSuperCall")
		protected void onSaveInstanceState(Bundle outState) {
		}

		@Override
		protected void onDestroy() {
			// The bus and chat connection are released before super.onDestroy; the receiver and
			// static client are released after it, through releaseClient.
			EventBus.getDefault().unregister(this);
			ImManager.release();
			super.onDestroy();
			isDestroyed = true;
			releaseClient();
			if (mLocationClient != null) {
				// Unregistering drops the client's reference to the listener, an inner class that
				// holds this activity.
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
		}

		/**
		 * 百度地图定位
		 */
		public void startLocation() {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
			option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
			// A periodic span is set, but the listener stops the client after the first fix, so
			// each start takes one fix.
			int span = 1000;
			option.setScanSpan(span); //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

			option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要

			option.setNeedDeviceDirect(true); //可选，设置是否需要设备方向结果

			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}

		private void releaseClient() {
			if (client != null) {
				client.release();
				client.clear();
				client = null;
			}
			// Runs on every destroy, so registerConnectivityReceiver must have run earlier or
			// unregisterReceiver throws IllegalArgumentException.
			unregisterReceiver(connectivityReceiver);

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back moves the whole task behind other apps instead of finishing, so this screen
				// and its fragments stay alive.
				moveTaskToBack(false);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(MsgEvent event) {
			Bundle userData = event.getBundle();
			if (userData != null) {
				final NotificationBean message = userData.getParcelable("newMsgCom");
				if (message != null) {
					// Type 6 messages never notify; other types notify only while isForeground is
					// true. The badge is refreshed for every event, even one without a bundle.
					if (isForeground && 6 != message.getMsgType()) {
						MessageNotifier.getInstance().notifyUser(this, message);
					}
				}
			}
			refreshMsgBadge();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(MainEvent event) {
			if (event.isRefreshMsgBadgeCount()) {
				refreshMsgBadge();
			} else if (event.isRefreshDriftBookBadgeCount()) {
				presenter.loadDriftBookWaitCount();
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(ReloginEvent event) {
			// User data is cleared first, so the verified-user check in onResume fails from then
			// on.
			AppCache.clearUser();
			NavigationHelper.navigate("/activity/MainActivity");
		}

	}

}
