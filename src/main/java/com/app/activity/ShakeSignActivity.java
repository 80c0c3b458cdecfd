/*
 * Runs a shake-to-sign-in screen: a shake plays a lid-opening animation with optional sound and
 * vibration, while a Bluetooth LE scan started in onResume collects nearby devices whose scan
 * records begin with one of two fixed byte prefixes. Once the lid animation ends, a one-second
 * delay checks joinedAddresses; if it is non-empty the addresses go to SignActivity, otherwise a
 * failure view appears, and from the third failure on it points to the QR-code path. QR results
 * arrive through scanResultHandler or onActivityResult and go to submitSign, which posts a signed
 * request and shows success or failure. The shake listener is unregistered on every shake and
 * re-registered after each outcome, so only one round runs at a time. scannedDevices,
 * scannedAddresses, joinedAddresses and scanCount are shared between the scheduler thread, the LE
 * callback and the UI thread.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.SPHelper;
import com.google.gson.Gson;
import com.library.ShakeDetector;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import braralor.com.ble.BeaconManager;
import braralor.com.beaconconfig.App;
import braralor.com.data.BufProcessor;
import braralor.com.data.IbeaconDevice;
import braralor.com.data.UniId;
import braralor.com.utils.HexCodec;
import braralor.com.utils.TaskScheduler;

/**
 * 摇一摇签到主界面
 */
public class ShakeSignActivity extends BaseActivity implements ShakeDetector.ShakeListener {

	private RelativeLayout bgLayout; // 背景
	private ImageView starImage; // 星星
	private RelativeLayout shakeLayout; // 摇一摇动画图片，包含盖子上边和盖子下边
	private RelativeLayout bookUpLayout; // 盖子上边
	private RelativeLayout bookDownLayout; // 盖子下边
	private LinearLayout waitLayout; // 等待视图
	private ImageView waitImage; // 加载
	/**
	 * Frame animation taken from waitImage's background in initViews; started while waiting for
	 * the scan result and stopped on both outcomes.
	 */
	private AnimationDrawable anim;
	private TextView noText; // 点名失败
	private ImageView noImage; // 点名失败图片
	private LinearLayout noLayout; // 点名失败提示
	private AlphaAnimation mHiddenAction;
	private SoundPool soundPool; // 声音池
	Vibrator vibrator; //振动

	ShakeDetector shakeController = null; // 摇摄感应对象
	private boolean shakeSupported; // 是否支持摇一摇

	/**
	 * Counts shake rounds that ended with no addresses; it is only ever incremented, so once it
	 * reaches 3 every later failure shows the QR prompt.
	 */
	private int failCount = 0; // 失败次数

	/**
	 * Key 0 holds the shake sound and key 1 the match sound; both are filled by the background
	 * thread in initSound.
	 */
	@SuppressLint("UseSparseArrays")
	private SparseArray<Integer> soundIds = new SparseArray<Integer>();

	/**
	 * Passed to SignActivity.start and matched again in onActivityResult to recognise that
	 * screen's result.
	 */
	private int scanRequestCode = 1; // 请求码

	@SuppressWarnings("deprecation")
	private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler = new MipcaActivityCapture().new ScanResultHandlerSerilize() {

		@Override
		public void onResult(String result) {
			// Two prefixes mark rollcall codes: "QYRCID" gives sourceType 3 and "QY-PC-RCID" gives
			// 2, and the prefix is stripped with replace, e.g. "QYRCID123" becomes rcId "123".
			if (result.startsWith("QYRCID") || result.startsWith("QY-PC-RCID")) {
				String rcId;
				String sourceType;

				if (result.startsWith("QYRCID")) {
					sourceType = "3";
					rcId = result.replace("QYRCID", "");
				} else {
					sourceType = "2";
					rcId = result.replace("QY-PC-RCID", "");
				}

				submitSign(rcId, sourceType);
			} else {
				// 跳转正常二维码处理
				SacnResultActivity.start(ShakeSignActivity.this, result);
			}
		}
	};

	/**
	 * Set whenever a round leaves the background white; the next playShakeOutAnimation fades the
	 * background in, restores gray and clears the flag.
	 */
	private boolean needsReset; // 需要恢复

	/**
	 * MAC addresses copied from scannedDevices after the scan loop ends; joinAddresses merges them
	 * into joinedAddresses.
	 */
	List<String> scannedAddresses = new ArrayList<>();
	/**
	 * Semicolon-separated addresses without colons; a non-zero length is the success test after
	 * the animation. startScanTask replaces it with a fresh buffer on each scan.
	 */
	private StringBuffer joinedAddresses = new StringBuffer();

	/**
	 * Filled by the LE callback and re-sorted, strongest signal first, after every packet.
	 */
	public List<IbeaconDevice> scannedDevices = new ArrayList<IbeaconDevice>();

	BluetoothAdapter mBluetoothAdapter = null;

	private BeaconManager mBleHelper;

	/**
	 * Per-packet flag: reset to true, then cleared if the packet's address is already in
	 * scannedDevices.
	 */
	private boolean newDevice = true;

	/**
	 * Written by the LE callback and read by the scan loop on the scheduler thread, hence
	 * volatile; it counts repeat sightings of known devices.
	 */
	private volatile int scanCount = 0;

	/**
	 * Recreated in every onResume; onPause stops the same instance.
	 */
	private BleScanner scanner;

	@TargetApi(18)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_sign);
		vibrator= (Vibrator) getApplication().getSystemService(getApplication().VIBRATOR_SERVICE);
		// Must run before the Bluetooth setup, because the adapter is only fetched when shake is
		// supported; otherwise mBluetoothAdapter stays null and onResume and onPause skip all
		// scanning.
		checkShakeSupport();
		if (shakeSupported) {
			mBleHelper = App.getBeaconManager();
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			// Falls back to the default adapter when the Bluetooth system service is unavailable.
			if (bluetoothManager == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			} else {
				mBluetoothAdapter = bluetoothManager.getAdapter();
			}
		}

		// initViews creates shakeController, which onResume registers, so it has to finish here
		// first.
		initSound();
		initTopBar();
		initViews();
	}

	/**
	 * 检查手机是否支持摇一摇
	 */
	private void checkShakeSupport() {
		// The SDK string is parsed as an integer, and only values above 18 count as supported,
		// e.g. 19 gives true and 18 gives false.
		String sdkVersion = Build.VERSION.SDK;
		if (Integer.valueOf(sdkVersion) > 18) {
			shakeSupported = true;
		} else {
			shakeSupported = false;
		}
	}

	/**
	 * 初始化顶部按钮
	 */
	private void initTopBar() {

		TextView titleTv = (TextView) findViewById(R.id.top_bar_content);
		Button nextBtn = (Button) findViewById(R.id.top_bar_next);
		// Replaces the text button with the shake icon, which opens DianMingActivity.
		nextBtn.setVisibility(View.GONE);
		ImageView shakeIv = (ImageView) findViewById(R.id.top_bar_next_iv);
		shakeIv.setVisibility(View.VISIBLE);
		shakeIv.setImageResource(R.drawable.img_shake_top);
		titleTv.setText("摇一摇签到");
		findViewById(R.id.top_back_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		shakeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DianMingActivity.start(ShakeSignActivity.this);
			}
		});
	}

	private void initViews() {
		bgLayout = (RelativeLayout) findViewById(R.id.rel_shake_bg);
		starImage = (ImageView) findViewById(R.id.img_shake_star);
		shakeLayout = (RelativeLayout) findViewById(R.id.rel_shake_yao);
		bookUpLayout = (RelativeLayout) findViewById(R.id.shake_book_img_up);
		bookDownLayout = (RelativeLayout) findViewById(R.id.shake_book_img_down);
		noLayout = (LinearLayout) findViewById(R.id.linear_no);
		noText = (TextView) findViewById(R.id.tv_no_sicn);
		waitLayout = (LinearLayout) findViewById(R.id.linear_wait);
		waitImage = (ImageView) findViewById(R.id.img_shake_wait);

		bgLayout.setBackgroundColor(getResources().getColor(
				R.color.rel_hui_colors));

		noImage = (ImageView) findViewById(R.id.img_no);

		// Registered in onResume and unregistered in onShake, onPause and onDestroy.
		shakeController = new ShakeDetector(this); // 创建摇摄监听对象
		shakeController.setOnShakeListener(this); // 设置监听触发对象

		startScaleAnimation(); // 开启星星放大缩小动画

		anim = (AnimationDrawable) waitImage.getBackground();

	findViewById(R.id.tv_dianming_help).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					QYWebviewAvtivity.start(ShakeSignActivity.this,"http://www.help.example/reg/help/index.html");
				}
			});
		// This text is set to the QR-code prompt after failures; tapping it opens
		// DianMingOldActivity.
		noText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DianMingOldActivity.start(ShakeSignActivity.this);
			}
		});
		findViewById(R.id.tv_now_sao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShakeSignActivity.this,
								MipcaActivityCapture.class);
						intent.putExtra("IS_CALLBACK", true);
						// The handler is stored on the application object before the capture
						// screen starts, so its onResult can call submitSign.
						QYApplication.getInstance().setScanResultHandler(
								scanResultHandler);
						startActivity(intent);
					}
				});
	}

	/**
	 * 渐显动画效果
	 */
	private void startFadeAnimation() {
		// Fades the background from fully transparent to opaque over 1.5 s.
		mHiddenAction = new AlphaAnimation(0.0f, 1.0f);
		mHiddenAction.setDuration(1500);
		mHiddenAction.setRepeatMode(android.view.animation.Animation.REVERSE);
		bgLayout.startAnimation(mHiddenAction);
	}

	/**
	 * 星星缩放动画
	 */
	@SuppressWarnings("unused")
	private void startZoomAnimation() {
		// Shrinks the star from four times its size down to normal over 2 s; fill-after keeps the
		// last frame.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(4.0f, 1.0f, 4.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_SELF,
				2.0f);// 设置图片缩放动画
		scaleAnim.setDuration(2000);
		set.addAnimation(scaleAnim);
		set.setFillAfter(true);
		starImage.startAnimation(set);
	}

	/**
	 * 星星放大缩小动画
	 */
	private void startScaleAnimation() {
		// Grows the star from 10% to full size over 1 s, pivoting at -10% of its width and the
		// full height; fill-after holds the final size.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(.1f, 1.0f, .1f, 1.0f,
				Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF,
				1.0f);// 设置图片缩放动画
		scaleAnim.setDuration(1000);
		set.addAnimation(scaleAnim);
		set.setFillAfter(true);
		starImage.startAnimation(set);
	}

	public static void start(Context context){
		Intent intent=new Intent(context,ShakeSignActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 摇一摇出来动画效果点名
	 */
	public void playShakeOutAnimation() {
		// Clears the star and any earlier result views before the lid is shown.
		starImage.clearAnimation();
		starImage.setVisibility(View.GONE);
		noImage.setVisibility(View.GONE);
		noLayout.setVisibility(View.GONE);
		shakeLayout.setVisibility(View.VISIBLE);

		if (needsReset) {
			startFadeAnimation();
			bgLayout.setBackgroundColor(getResources().getColor(
					R.color.rel_hui_colors));
			needsReset = false;
		}

		// 盖子上边
		AnimationSet up = new AnimationSet(true);
		// The upper lid moves up by half its height in 500 ms; upT2 starts at 1000 ms and moves it
		// back, so the lid opens, holds, and closes by 1.5 s.
		TranslateAnimation upT1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		upT1.setDuration(500);
		TranslateAnimation upT2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		upT2.setStartOffset(1000);
		upT2.setDuration(500);

		up.addAnimation(upT1);
		up.addAnimation(upT2);

		bookUpLayout.startAnimation(up);

		// 盖子下边
		AnimationSet down = new AnimationSet(true);
		// The lower lid mirrors the upper one: it moves down half its height, then returns on the
		// same schedule.
		TranslateAnimation downT1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		downT1.setDuration(500);
		TranslateAnimation downT2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		downT2.setStartOffset(1000);
		downT2.setDuration(500);

		down.addAnimation(downT1);
		down.addAnimation(downT2);

		// Only the lower set has a listener; both sets last 1.5 s, so its end marks the end of the
		// whole animation and drives the result check.
		down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				waitLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Waits one more second, then reads joinedAddresses, which the scheduler thread
				// fills after its scan loop ends.
				if (shakeSupported) { // 版本大于4.3
					waitLayout.setVisibility(View.VISIBLE);
					anim.start();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (joinedAddresses.length() > 0) {
								anim.stop();
								waitLayout.setVisibility(View.GONE);

								// On success the listener is not re-registered here; onResume
								// registers it again when this screen returns.
								SignActivity.start(ShakeSignActivity.this,
										joinedAddresses.toString(),scanRequestCode);


							} else {
								// The scan is not restarted on this path; only onResume posts
								// startScanTask, so a later shake reads the same scan's result.
								failCount += 1;
								bgLayout.setBackgroundColor(getResources().getColor(
										dev.utils.R.color.white));
								needsReset = true;
								shakeLayout.setVisibility(View.GONE);
								anim.stop();
								waitLayout.setVisibility(View.GONE);
								noImage.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.img_shake_sign_no));
								noImage.setVisibility(View.VISIBLE);
								// From the third empty round on, the failure image changes and the
								// QR-code prompt is shown.
								if (failCount >= 3){
									noLayout.setVisibility(View.VISIBLE);
									noImage.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.img_shake_sign_no_2));
									noText.setText(Html.fromHtml("请使用二维码方式点名,<font color='#57B4F7'>操作流程</font>"));
								}
								// Re-registers after 50 ms so the next shake can start a new
								// round.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										 shakeController.register(); // 开启监听
									}
								}, 50);
							}
						}
					}, 1000);
				} else {
					// On unsupported devices every shake ends in the QR prompt after one second,
					// and failCount is not touched.
					ToastUtil.showShort(ShakeSignActivity.this, "您手机版本过低，无法摇一摇点名。");
					anim.start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
								bgLayout.setBackgroundColor(getResources().getColor(
										dev.utils.R.color.white));
								needsReset = true;
								shakeLayout.setVisibility(View.GONE);
								anim.stop();
								waitLayout.setVisibility(View.GONE);
								noImage.setVisibility(View.VISIBLE);
								noLayout.setVisibility(View.VISIBLE);
								noImage.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.img_shake_sign_no_2));
								noText.setText(Html.fromHtml("请使用二维码方式点名,<font color='#57B4F7'>操作流程</font>"));
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										shakeController.register(); // 开启监听
									}
								}, 50);
						}
					}, 1000);
				}

			}
		});
		bookDownLayout.startAnimation(down); // 开始动画
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result only re-registers the listener after 2 s; an OK result with the matching
		// code goes to submitSign, whose own delayed register restores listening.
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			// The "result" extra is sent as the rcId with sourceType 1.
			String result = bundle.getString("result");
			if (requestCode == scanRequestCode) {
				shakeLayout.setVisibility(View.GONE);
				bgLayout.setBackgroundColor(getResources().getColor(
						dev.utils.R.color.white));
				submitSign(result, "1");
				needsReset = true;
			}
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					shakeController.register(); // 开启监听
				}
			}, 2000);
		}
	}

	// 加入地址
	private void joinAddresses() {
		// An empty list leaves joinedAddresses unchanged.
		if (scannedAddresses.size() == 0) {
			return;
		}
		for (int i = 0; i < scannedAddresses.size(); i++) {
			// Colons are stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; indexOf skips
			// addresses the buffer already contains, and ";" goes only between entries.
			String address = scannedAddresses.get(i).replace(":", "");
			if (joinedAddresses.indexOf(address) < 0) {
				if (joinedAddresses.length() > 0) {
					joinedAddresses.append(";");
				}
				joinedAddresses.append(address);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the screen listens only while resumed.
		shakeController.register(); // 开启监听
		// 扫描启动
		if (shakeSupported) {
			// A fresh scanner is posted to TaskScheduler, and mBleHelper is replaced with a new
			// BeaconManager that the callback asks for device names.
			scanner = new BleScanner();
			TaskScheduler.getInstance().post(scanner.startScanTask);
			mBleHelper = new BeaconManager(this);
		}
	}

	/**
	 * 提交点名
	 *
	 * @param rcId
	 *            点名Id
	 * @param sourceType
	 *            来源类型
	 */
	@TargetApi(18)
	private void submitSign(final String rcId, final String sourceType) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imeiString = "";
		try {
			// Without permission a SecurityException is caught and the IMEI is sent as an empty
			// string.
			imeiString = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// One map is serialised as a single-element JSON array, and the brackets are then cut off
		// to leave a bare object, e.g. [{"rcId":"1"}] becomes {"rcId":"1"}.
		HashMap<String, Object> genParams = new HashMap<String, Object>();
		genParams.put("sourceType", sourceType);
		genParams.put("terminal", "1"); // 来自手机
		genParams.put("rcId", rcId);
		genParams.put("personId", AppCache.getPersonId2());
		genParams.put("latitude", AppUtil.latitude);
		genParams.put("longitude", AppUtil.longitude);
		genParams.put("imei", imeiString);

		List<HashMap<String, Object>> listBiz = new ArrayList<HashMap<String, Object>>();
		listBiz.add(genParams);

		Gson json = new Gson();
		String jsonParams = json.toJson(listBiz);
		String bizParms = jsonParams.substring(1, jsonParams.length() - 1); // 去掉头部第一个[和尾部倒数第一个]

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", bizParms);

		String url = "http://app.campus.example/userCenter/API/v3/rollcall/saveRollcallDl.do";
		HttpHelper.postSigned(ShakeSignActivity.this, url, params,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String)response);
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showShort(ShakeSignActivity.this, R.string.server_is_busy);
									}

									public void handleResponse(String response) {
										// An empty response is ignored; errcode 0 shows the
										// success image, any other code shows the lose image and
										// toasts errmsg. A missing key throws JSONException, which
										// is printed and leaves the views unchanged.
										if (!DataUtil.isEmpty(response)) {
											try {
												JSONObject json = new JSONObject(
														response);
												int errCode = json
														.getInt("errcode");
												String errMsg = json
														.getString("errmsg");

												// 签到成功
												if (errCode == 0) {
					noImage.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.img_shake_sign_success));
																	noImage.setVisibility(View.VISIBLE);
																} else {
																	noImage.setBackgroundDrawable(getResources()
																			.getDrawable(R.drawable.img_shake_sign_lose));
																	noImage.setVisibility(View.VISIBLE);
																	ToastUtil.showShort(ShakeSignActivity.this,
																			errMsg);
																}
																// Hides the QR-code prompt on both outcomes.
																noLayout.setVisibility(View.GONE);
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}
												});

		// Re-registers after 2 s whether or not the request has answered.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				shakeController.register(); // 开启监听
			}

		}, 2000);
	}

	/** 震动 */
	public void vibrate() {
		// Waits 500 ms, vibrates 200 ms, waits 500 ms, vibrates 200 ms; -1 means no repeat.
		vibrator.vibrate(new long[]{500, 200, 500, 200,}, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guards against the detector never having been created.
		if (shakeController != null){
			shakeController.unregister();  // 取消监听
		}
	}

	@Override
	public void onShake() {
		// The animation starts first, and the final unregister keeps one shake to one round until
		// a delayed register runs.
		playShakeOutAnimation(); // 展示出来的动画

		if (SPHelper.getShakeBookVibratorFlag()) {
			vibrate();
		}

		if (SPHelper.getShakeBookVoiceFlag()){
			// Plays sound 0 at full volume on both channels, no loop, at 1.2 times normal speed.
			soundPool.play(soundIds.get(0), 1.0f, 1.0f, 0, 0, 1.2f);
		}

		shakeController.unregister();  // 取消监听
	}

	@Override
	@TargetApi(18)
	protected void onPause() {
		super.onPause();
		shakeController.unregister();

		if (shakeSupported) {
			// Clearing scanning ends the scan loop and makes the callback drop packets; a pending
			// start task is removed and a stop task is queued.
			scanner.scanning = false;
			mBluetoothAdapter.stopLeScan(scanner.leScanCallback);
			TaskScheduler.getInstance().remove(scanner.startScanTask);
			TaskScheduler.getInstance().post(scanner.stopScanTask);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initSound() {
		// At most 2 simultaneous streams on the system stream; asset loading runs on a separate
		// thread and stores ids under keys 0 and 1.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

		new Thread() {
			@Override
			public void run() {
				AssetFileDescriptor afd;
				try {
					afd = getAssets().openFd("sound/shake_sound_male.mp3");
					soundIds.put(0, soundPool.load(afd, 1));

					afd = getAssets().openFd("sound/shake_match.mp3");
					soundIds.put(1, soundPool.load(afd, 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Bundles the start and stop tasks, the scanning flag and the LE callback that share one scan
	 * session.
	 */
	class BleScanner {

		private final Runnable startScanTask = new Runnable() {

			@TargetApi(18)
			@Override
			public void run() {
				Date currentDate = new Date(System.currentTimeMillis());
				// Resets all shared scan state before scanning, so each session starts empty.
				scanCount = 0;
				scanning = true;
				scannedDevices.clear();
				scannedAddresses.clear();
				joinedAddresses = new StringBuffer();
				mBluetoothAdapter.startLeScan(leScanCallback);

				// 等待设备被重复扫描到5次
				while (scanCount < 5 && scanning) {
					long nowTime = new Date(System.currentTimeMillis())
							.getTime();
					long startTime = currentDate.getTime();
				}
				// After stopping, copies the addresses and joins them; the UI check later reads
				// joinedAddresses.
				mBluetoothAdapter.stopLeScan(leScanCallback);

				for (int i = 0; i < scannedDevices.size(); i++) {
					scannedAddresses.add(scannedDevices.get(i).address);
				}

				joinAddresses();
			}
		};

		private final Runnable stopScanTask = new Runnable() {

			@TargetApi(18)
			@Override
			public void run() {
				mBluetoothAdapter.stopLeScan(leScanCallback);
			}
		};

		/**
		 * Written from the UI thread in onPause and from the callback, and read by the scan loop.
		 */
		volatile boolean scanning = true;

		BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi,
					byte[] scanRecord) {

				if (!scanning) {
					return;
				}

				Log.i(device.getAddress(), HexCodec.encodeHexString(scanRecord));

				// Compares the first bytes of the scan record with two fixed prefixes;
				// Arrays.copyOf pads a shorter record with zeros.
				byte[] encryptManufactureTag = new byte[] { 0x1e, (byte) 0xff,
						0x57, 0x53, 0x10, 0x02 };
				byte[] encryptTagToCompare = Arrays.copyOf(scanRecord,
						encryptManufactureTag.length);
				byte[] encryptregularManufactureTag = new byte[] { 0x02, 0x01,
						0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
				byte[] regularTagToCompare = Arrays.copyOf(scanRecord,
						encryptregularManufactureTag.length);

				synchronized (device) {
					if (Arrays.equals(encryptManufactureTag,
							encryptTagToCompare)
							|| Arrays.equals(encryptregularManufactureTag,
									regularTagToCompare)) {
						// A known address updates the existing entry in place instead of adding a
						// new one.
						newDevice = true;
						for (int i = 0; i < scannedDevices.size(); i++) {
							synchronized (device) {
								IbeaconDevice deviceInfo = scannedDevices
										.get(i);
								if (device.getAddress().equals(
										scannedDevices.get(i).address)) {
									newDevice = false;
									if (Arrays.equals(
											encryptregularManufactureTag,
											regularTagToCompare)) // Only
																	// iBeacon
									{
										// Regular records are read right after the 9-byte prefix:
										// two longs, two shorts, then one byte; masking gives
										// unsigned values, e.g. short -1 becomes 65535.
										BufProcessor processor = new BufProcessor(
												scanRecord,
												regularTagToCompare.length);
										deviceInfo.uniId = new UniId(processor
												.readLong(0L),
												processor.readLong(0L));
										deviceInfo.major = processor
												.readShort((short) 0) & 0xffff;
										deviceInfo.minor = processor
												.readShort((short) 0) & 0xffff;
										deviceInfo.rssi1Meter = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.rssi = rssi;
										deviceInfo.address = device.getAddress();
										scannedDevices.set(i, deviceInfo);
									} else if (Arrays.equals(
											encryptManufactureTag,
											encryptTagToCompare)) {
										// Encrypt records skip 2 bytes after the 6-byte prefix,
										// then read three bytes, a short and two bytes.
										BufProcessor processor = new BufProcessor(
												scanRecord,
												encryptTagToCompare.length + 2);
										deviceInfo.manufacturerInUse = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.deviceVersion = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.deviceStatus = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.sensor = processor
												.readShort((short) 0) & 0xffff;
										deviceInfo.gatewayStatus = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.batteryLevel = processor
												.readUnsignedByte((byte) 0) & 0xff;
										deviceInfo.rssi = rssi;
										deviceInfo.address = device.getAddress();

										scannedDevices.set(i, deviceInfo);
									}
								}
							}
						}

						// A new address is parsed with the same layouts and stored with
						// setIbeaconInfo or setSensorInfo.
						if (newDevice) { // 新的设备
							IbeaconDevice deviceMin = new IbeaconDevice();

							if (Arrays.equals(encryptregularManufactureTag,
									regularTagToCompare)) { // Only
															// iBeacon
								BufProcessor processor = new BufProcessor(
										scanRecord,
										regularTagToCompare.length);
								UniId id = new UniId(processor.readLong(0L),
										processor.readLong(0L));
								int major = processor.readShort((short) 0) & 0xffff;
								int minor = processor.readShort((short) 0) & 0xffff;
								int rssi1Meter = processor
										.readUnsignedByte((byte) 0) & 0xff;
								deviceMin.setIbeaconInfo(id, major, minor, rssi1Meter);
							} else if (Arrays.equals(
									encryptManufactureTag, encryptTagToCompare)) {
								BufProcessor processor = new BufProcessor(
										scanRecord,
										encryptTagToCompare.length + 2);

								byte manufacturerInUse = processor
										.readUnsignedByte((byte) 0);
								byte deviceVersion = processor
										.readUnsignedByte((byte) 0);
								byte deviceStatus = processor
										.readUnsignedByte((byte) 0);
								short sensor = processor.readShort((short) 0);
								byte gatewayStatus = processor
										.readUnsignedByte((byte) 0);
								byte batteryLevel = processor
										.readUnsignedByte((byte) 0);
								deviceMin.setSensorInfo(manufacturerInUse, deviceVersion,
										deviceStatus, sensor, gatewayStatus,
										batteryLevel);
							}

							// 绑定盒子的设备信息
							String name = mBleHelper
									.getDeviceName(device.getAddress());

							if (name != null) {

								if (name.equals("未获取")) {
									deviceMin.name = name;

								}

							}

							deviceMin.address = device.getAddress();
							deviceMin.rssi = rssi;

							scannedDevices.add(deviceMin);

						} else {
							// Each repeat sighting counts, e.g. one device seen six times is added
							// once, then counted five times, which stops the scan.
							scanCount++;
							if (scanCount == 5) {
								scanning = false;
							}
						}
					}

					// 按信号强度从强到弱排序
					Collections.sort(scannedDevices, new Comparator() {
						@Override
						public int compare(Object first, Object second) {
							return compareDevices((IbeaconDevice) first,
									(IbeaconDevice) second);
						}

						int compareDevices(IbeaconDevice deviceFrist,
								IbeaconDevice deviceSecond) {
							return deviceSecond.rssi
									- deviceFrist.rssi;
						}
					});
				}
			}
		};
	}
}
