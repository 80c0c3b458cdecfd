/*
 * Configures the app's shared libraries once per process. The static block installs default
 * refresh header and footer styles when the class loads. onCreate first reads the debuggable flag
 * into debugEnabled, which the later steps use to switch logging for LogUtils, the chat store,
 * Bluetooth, HTTP, Bugly and Umeng, so it must be set before them. Router, HTTP client, chat
 * store, strict mode and Bluetooth are set up in order on the calling thread. The X5 web engine is
 * started in an Rx chain, and from there a second chain starts OCR, crash reporting and push.
 */
package com.jaldatia.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.AppHelper;
import com.app.QYApplication;
import com.app.activity.GuideActivity;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.jaldatia.R;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NotificationHelper;
import com.jaldatia.utils.ChatStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApp extends QYApplication {

    /**
     * Id given to the channel that createNotificationChannel builds.
     */
    private static final String CHANNEL_ID = "c0001";
    private AppHelper appHelper;

    /**
     * Serves as the LogUtils global tag, the HTTP logging tag and the chat database name prefix,
     * so with "qy" the database file is "qy.db".
     */
    private String logTag = "qy";
    /**
     * Stays false until onCreate reads the debuggable flag, so anything that reads it earlier sees
     * logging switched off.
     */
    private boolean debugEnabled = false;

    static {
        // Runs when the class is loaded, before onCreate, so every SmartRefreshLayout built
        // afterward gets this header and colour scheme unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
                //设置整体主题颜色
                refreshLayout.setPrimaryColorsId(R.color.colorBackground, R.color.colorText);
                return new ClassicsHeader(context).setTextSizeTitle(16);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorBackground, R.color.colorText);
                return new ClassicsFooter(context).setTextSizeTitle(16);
            }
        });
    }

    // 通过反射屏蔽系统对隐藏 API 调用的警告弹窗
    private void disableHiddenApiWarning() {
        // Each reflective step has its own try, so a failure in the first (class or constructor
        // absent) does not skip the second; errors are only printed.
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets that instance's warning-shown flag to true, which is how this method keeps the
            // warning dialog from appearing.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate() {
        super.onCreate();
        // Bit test on the manifest flags: true for debuggable builds and false for release builds,
        // and this one value drives every logging switch below.
        debugEnabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Utils is initialised before LogUtils is configured on the next line, because LogUtils
        // belongs to the same utility library.
        Utils.init(this);
        //日志
        LogUtils.getConfig().setGlobalTag(logTag).setLogSwitch(debugEnabled);

        //router
        initRouter();
        //网络请求
        initHttpClient();
        ChatStore.init(this, logTag + ".db", debugEnabled);

        setupStrictMode();

        //蓝牙
        initBluetooth();

        //耗时操作，异步初始化
        Observable.create(new ObservableOnSubscribe<Object>() {
            // The emitter never emits or completes. The empty consumer exists only to subscribe,
            // because Observable.create runs this body only when something subscribes.
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                initX5Environment();
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                });
        // Runs right after the async chain is started, so it does not wait for X5 or the SDKs
        // started after it.
        disableHiddenApiWarning();
    }

    /**
     * NotificationChannel exists only from API 26, so on older devices this returns null and a
     * caller must check for that.
     */
    private NotificationChannel createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "主通知", NotificationManager.IMPORTANCE_DEFAULT);
            // 开启指示灯
            channel.enableLights(true);
            // 设置指示灯颜色
            channel.setLightColor(Color.GREEN);
            channel.setDescription("应用主通知频道");
            channel.enableVibration(true);
            // Android reads the pattern as alternating off and on times in milliseconds: wait 100,
            // vibrate 200, pause 400, vibrate 300, pause 100.
            channel.setVibrationPattern(new long[]{100, 200, 400, 300, 100});
            channel.canBypassDnd();
            channel.setBypassDnd(true);
            // Private visibility shows the notification on a secure lock screen but hides its
            // content.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // 设置通知显示此频道的通知标志
            channel.canShowBadge();
            channel.setShowBadge(true);
            return channel;
        }
        return null;
    }

    /**
     * 初始化X5环境
     */
    @SuppressLint("CheckResult")
    private void initX5Environment() {
        // Only the view-init result is logged; the core-init callback does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.e(" onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Subscribed as soon as initX5Environment has been called, so OCR, Bugly and push do not
        // wait for the X5 callbacks above.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                initOcr();
                //初始化崩溃日志
                initBugly();

                //初始化推送
                initPush();
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {

                    }
                });
    }

    private void initOcr() {
        // Requests the OCR access token. The outcome arrives later in onResult or onError, and
        // both of them only log.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                logAccessToken(result);
            }


            // This helper is not an override. It logs a marker line and ignores the token it is
            // given.
            public void logAccessToken(AccessToken obj) {
                LogUtils.e("------ocr---------");
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                Throwable cause = error.getCause();
                // Logs the error code, then the cause's message if there is a cause, otherwise the
                // error's own message.
                LogUtils.e(error.getErrorCode() + "---------" + (cause != null ? cause.getMessage() : error.getMessage()));
            }
        }, getApplicationContext());
    }

    private void initBluetooth() {
        // init must come before the settings below, which are applied to the same singleton.
        BleManager.getInstance().init(this);
        BleManager.getInstance()
                .enableLog(debugEnabled)
                .setReConnectCount(3, 5000);
    }

    private void initBugly() {
        // The Beta flags are set before Bugly.init: download upgrades automatically on Wi-Fi, and
        // add the listed activity to those allowed to show upgrade dialogs.
        Beta.autoDownloadOnWifi = true;
        Beta.canShowUpgradeActs.add(GuideActivity.MainActivity.class);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", debugEnabled);
    }

    @SuppressLint("NewApi")
    private void setupStrictMode() {
        StrictMode.VmPolicy.Builder builder =
                new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void initPush() {
        /**
         * 初始化common库
         * 参数1:上下文
         * 参数2:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机
         * 参数3:Push推送业务的secret
         */
        UMConfigure.setLogEnabled(debugEnabled);
        // The common library is initialised here, before the PushAgent below is obtained and
        // registered.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.e("umeng device token:" + deviceToken);
                // Keeps the device token in AppCache; a failed registration is silently ignored.
                AppCache.setUmengDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The message's extra key-value pairs decide which screen NotificationHelper
                // opens, and the application context is used to open it.
                Map<String, String> extra = msg.extra;
                NotificationHelper.startTargetActivity(MyApp.this.getApplicationContext(), extra);
            }
        });
        // 小米
        MiPushRegistar.register(this, "", "");

        // Registers Huawei push, then sets the app keys for the WeChat and QQ sharing platforms.
        HuaWeiRegister.register(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void initRouter() {
        ARouter.init(this);
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logTag);
        // Request and response bodies are logged only in debuggable builds; release builds log
        // nothing.
        loggingInterceptor.setPrintLevel(debugEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // Read, write and connect each time out after 5000 ms (5 s), and retryOnConnectionFailure
        // lets OkHttp retry a failed connection.
        builder.readTimeout(5000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        // OkGo wraps the client built above with one extra retry per request. It goes to the
        // network first and reads the cache only when the request fails, keeping cached entries
        // for 60000 ms (60 s).
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setRetryCount(1)
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(60000L);

    }


}
