/*
 * Keeps process-wide registries of open screens in two static stacks, plus unrelated static
 * helpers for dates, pixel units, image bounds, margins and Wi-Fi state. The application's
 * lifecycle callbacks push each created activity onto the main stack and remove it when it is
 * destroyed, so finishAllActivities, exitApp and goToLogin can close every tracked screen. The
 * second stack is filled only through pushOtherActivity and emptied by finishOtherActivities. Each
 * stack is created lazily by its push method, so a method that reads a stack needs at least one
 * earlier push.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.AppStartActivity;
import com.app.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;


public class AppUtil {
	/**
	 * Static, so every caller shares one stack; its top element is the most recently created
	 * activity still tracked.
	 */
	private static Stack<Activity> activityStack;
	private static Stack<Activity> otherActivities;
	private static AppUtil instance;

	private AppUtil() {
	}

	public static AppUtil getInstance() {
		if (instance == null) {
			synchronized (AppUtil.class) {
				if (instance == null) {
					instance = new AppUtil();
				}
			}
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public void pushOtherActivity(Activity activity) {
		if (otherActivities == null) {
			otherActivities = new Stack<Activity>();
		}
		// An activity whose class name equals this string is not tracked here; every other
		// activity is, and pushing the same one twice adds it twice.
		if (!activity.getComponentName().getClassName().equals("com.app.activity.GuideActivity.MainActivity"))
			otherActivities.add(activity);
	}

	public void finishOtherActivities() {
		// Throws NullPointerException if pushOtherActivity has never run, since only it creates
		// otherActivities.
		for (Activity activity : otherActivities) {
			if (activity != null) {
				activity.finish();
			}
		}
		otherActivities.clear();
	}

	public Activity currentActivity() {
		// lastElement throws NoSuchElementException when the stack is empty.
		Activity activity = activityStack.lastElement();
		return activity;
	}

	public void finishCurrentActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// onActivityDestroyed calls this again for an activity already removed here; the
			// second remove finds nothing and leaves the stack unchanged.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishActivityOfClass(Class<?> cls) {
		// iterate over a copy, finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Only an exact class match is finished; subclasses of cls are kept.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivities() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	public void exitApp() {
		finishAllActivities();
		// killProcess ends the process right after the finish calls, so every static field here
		// starts over on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void restartApp(Context context) {
		Intent intent = new Intent(context, AppStartActivity.class);
		// NEW_TASK is needed because context may be a non-Activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void goToLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// startActivity returns before the login screen is created, so that screen is not yet on
		// the stack when finishAllActivities clears it.
		AppUtil.getInstance().finishAllActivities();
	}

	public static int count = 0;

	public static String NEW_RING_COMMENT_ACTION = "ringnewcomment";
	public static String RING_INFO_COMMENT_ACTION = "ringifocomment";
	public static String DEL_RING_LIST_COMMENT_ACTION = "delRinglistComment";
	public static String DEL_RING_INFO_COMMENT_ACTION = "delRinginfoComment";

	public static String lastLocation = "";
	public static String lastAddress = "";
	public static double latitude = 0.0f;
	public static double longitude = 0.0f;
	public static String city = "";


	public static void setMargins2(View v, int l, int t, int r, int b) {
		// A null or non-margin layout params object fails instanceof and the view is left
		// untouched; requestLayout makes the new margins take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static int[] getImageSize(String filePath) {
		// {-1, -1} is returned for a null path, a missing file, a directory, or an exception while
		// decoding.
		int array[] = { -1, -1 };
		if (filePath == null)
			return array;

		File file = new File(filePath);
		if (!file.exists() || file.isDirectory())
			return array;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image header is read to fill outWidth and outHeight, so no pixel memory is
			// allocated even for large images.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(filePath), null, options);
			array[0] = options.outWidth;
			array[1] = options.outHeight;
		} catch (Exception e) {
			Log.w("width+heigh=", "getImageWH Exception.", e);
		}
		return array;
	}

	public static String formatDate(Date date, String fmtStr) {
		// A new formatter is built per call and uses the default locale and time zone.
		SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);
		return fmt.format(date);
	}

	public static String formatMillis(long millis, String fmtStr) throws ParseException {
		// The round trip through millisToDate gives the same text as formatting millis directly
		// with fmtStr.
		Date date = AppUtil.millisToDate(millis, fmtStr);
		return AppUtil.formatDate(date, fmtStr);
	}

	public static Date parseDate(String dateStr, String fmtStr) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);
		return fmt.parse(dateStr);
	}

	public static Date millisToDate(long millis, String fmtStr) throws ParseException {
		// Formatting and then parsing drops every field the pattern lacks; with "yyyy-MM-dd", any
		// time of a day becomes midnight of that day in the default time zone.
		String dateStr = AppUtil.formatDate(new Date(millis), fmtStr);
		return AppUtil.parseDate(dateStr, fmtStr);
	}

	public static long parseToMillis(String dateStr, String fmtStr) throws ParseException {
		Date d = AppUtil.parseDate(dateStr, fmtStr);
		if (d == null) {
			return 0;
		} else {
			return AppUtil.toMillis(d);
		}
	}

	public static long toMillis(Date date) {
		return date.getTime();
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10.3 dp at density
		// 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
		return (int) (dp * scale + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 21 px at density 2.0 gives 10.5 + 0.5 = 11.0, so 11 dp.
		return (int) (px / scale + 0.5f);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// False when no network is active, where getActiveNetworkInfo returns null, or when the
		// active network is not Wi-Fi.
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean flag = false;
	public static boolean enabled = true;
	public static String userName = "";
	public static String userId = "";
}
