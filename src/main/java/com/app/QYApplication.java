/*
 * Application subclass that sets up process-wide state at startup and serves it through static
 * accessors. onCreate stores itself and its context in static fields, configures the image
 * loader's caches and registers lifecycle callbacks that feed AppUtil's activity stack. The
 * instance also holds a small key-value cache keyed by string hash codes and a single scan result
 * handler. Static helpers resolve the current user, contacts and authentication through AppCache,
 * DBHelper and SPHelper, and set up and finish pull-to-refresh lists, storing each list's last
 * update time under a key the caller gives.
 */
package com.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ListView;

import androidx.multidex.MultiDex;

import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.SPHelper;
import com.database.bean.Contacts;
import com.mining.app.zxing.MipcaActivityCapture;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.user.AppCache;

import java.io.File;
import java.util.Date;

import org.litepal.LitePalApplication;


public class QYApplication extends LitePalApplication {
	/**
	 * Set in onCreate; until then getInstance, getApp and getAppContext return null and
	 * getCachedUri throws.
	 */
	public static QYApplication instance;
	/**
	 * Keys are String hash codes, so two strings with equal hash codes share one slot.
	 */
	private SparseArray<Object> cache = new SparseArray<Object>();
	public static String emptyText = "";
	public static String currentTitle;
	public static Context applicationContext;
	public static Context app;
	private PackageInfo packageInfo;
	private static final String PACKAGE_NAME = "com.jaldatia";

	public static QYApplication getInstance() {
		return instance;
	}

	public static Context getApp() {
		return app;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Runs before onCreate so that classes in secondary dex files can load during startup.
		MultiDex.install(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		instance = this;
		app = instance;
		applicationContext = getApplicationContext();
		try {
			// On failure packageInfo stays null and startup carries on.
			packageInfo = getApp().getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// ImageLoader must be initialised before any display call, so this runs at startup.
		initImageLoader(this, AppPaths.BASE_PATH + "cache/");
		// AppUtil keeps the open screens, which goToLogin and exitApp finish
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Every created activity is pushed, so AppUtil's stack holds the live screens in
				// creation order.
				AppUtil.getInstance().pushActivity(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Takes the destroyed activity off the stack so that finishAllActivities no longer
				// reaches it.
				AppUtil.getInstance().finishActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static Context getAppContext() {
		return applicationContext;
	}



	private void initImageLoader(Context context, String path) {
		// Decoded images are capped at 480x800 in memory and on disk, cache file names are MD5
		// hashes, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration cacheBuilder = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(path)))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		ImageLoader.getInstance().init(cacheBuilder);
	}

	public void putCache(String key, Object data) {
		this.cache.put(key.hashCode(), data);
	}

	public Object getCache(String key) {
		return this.cache.get(key.hashCode());
	}

	public MipcaActivityCapture.ScanResultHandlerSerilize getScanResultHandler() {
		return scanResultHandler;
	}

	public void setScanResultHandler(MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler) {
		// Only one handler is held; setting a new one replaces the previous one.
		this.scanResultHandler = scanResultHandler;
	}

	private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler;

	public Object putCacheIfAbsent(String key, Object object) {
		if (DataUtil.isEmpty(key))
			return null;
		// A non-null stored value is kept, while a missing or null value is overwritten; calling
		// twice with "a" and x returns x both times, and an empty key returns null without
		// touching the cache.
		if (this.cache.get(key.hashCode()) == null)
			this.cache.put(key.hashCode(), object);
		return this.cache.get(key.hashCode());
	}

	public void removeCache(String key) {
		this.cache.remove(key.hashCode());
	}

	public static boolean isUserExists(String linkerId) {
		return DBHelper.getInstance().getUserByCode(linkerId) != null;
	}

	public static String getCurrentUserId() {
		return AppCache.getPersonId2();
	}

	public static String getCurrentUserKey() {
		return AppCache.getAccessToken2();
	}

	public static String getCachedUri() {
		// With null as the value, this returns whatever is stored under "uri", or null when
		// nothing is.
		return (String) instance.putCacheIfAbsent("uri", null);
	}

	public static String getContactName(String contactId) {
		// The lookup is scoped to the current user; the remark wins over the user name, and null
		// comes back when there is no row or both are empty.
		Contacts contacts = DBHelper.getInstance().find(Contacts.class, "contactId=? and userid=?", contactId, AppCache.getPersonId2());
		if (contacts != null && !DataUtil.isEmpty(contacts.getRemark())) {
			return contacts.getRemark();
		}
		if (contacts != null && !DataUtil.isEmpty(contacts.getUserName())) {
			return contacts.getUserName();
		}

		return null;
	}

	public static String getCurrentUserName() {
		return SPHelper.getUserName();
	}

	public static String getUserFilePath(String path) {
		// Plain concatenation with no separator added: a path of "/img" gives BASE_PATH + user
		// name + "/img".
		String fullpath = AppPaths.BASE_PATH + getCurrentUserName() + path;
		return fullpath;

	}

	public static void initPullRefresh(PullToRefreshListView listView, PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener, boolean refresh_now, boolean more,
			String key) {
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(more);
		listView.setOnRefreshListener(onRefreshListener);
		if (key == null) {
			listView.setLastUpdatedLabel(null);
		} else {
			// Shows the time last saved under this key by finishPullRefresh; a null key clears the
			// label.
			listView.setLastUpdatedLabel(DateUtil.showDate(new Date(SPHelper.getLastUpdateTime(key)), false));
		}
		if (refresh_now) {
			// Starts a refresh at once, passing 2000 where initPullRefreshShort passes 1000; the
			// two methods are otherwise identical.
			listView.doPullRefreshing(true, 2000L);

		}

	}

	public static void initPullRefreshShort(PullToRefreshListView listView, PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener, boolean refresh_now,
			boolean more, String key) {
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(more);
		listView.setOnRefreshListener(onRefreshListener);
		if (key == null) {
			listView.setLastUpdatedLabel(null);
		} else {
			listView.setLastUpdatedLabel(DateUtil.showDate(new Date(SPHelper.getLastUpdateTime(key)), false));
		}
		if (refresh_now) {
			listView.doPullRefreshing(true, 1000L);

		}

	}

	public static void finishPullRefresh(PullToRefreshListView listView, String key) {
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		// Both directions are completed and further loading is turned off whether or not data
		// arrived; finishPullRefreshNoData has the same body.
		listView.setHasMoreData(false);
		if (key == null) {
			listView.setLastUpdatedLabel(null);
		} else {
			listView.setLastUpdatedLabel(DateUtil.showDate(new Date(), false));
			// Saving the time under key lets the next initPullRefresh with the same key show it.
			SPHelper.setLastUpdateTime(new Date(), key);
		}

	}

	public static void finishPullRefreshNoData(PullToRefreshListView listView, String key) {
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		listView.setHasMoreData(false);
		if (key == null) {
			listView.setLastUpdatedLabel(null);
		} else {
			listView.setLastUpdatedLabel(DateUtil.showDate(new Date(), false));
			SPHelper.setLastUpdateTime(new Date(), key);
		}

	}

	public static String getPlaceholder() {
		return null;
	}

	public static PackageInfo getPackageInfo2() {
		PackageInfo packageInfo = null;
		try {
			// Looked up again on each call rather than read from the field set in onCreate; null
			// when the package is not found.
			packageInfo = getApp().getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static boolean isAuthenticated() {
		UserInfo info = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
		// The null check avoids unboxing a null Boolean, so a missing user row or a missing value
		// gives false.
		if (info != null && info.getAuthentication() != null)
			return info.getAuthentication();
		return false;
	}
}
