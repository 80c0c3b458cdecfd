/*
 * Posts system notifications and opens the screens that push payloads point to. showNotification
 * uses the channel-based builder on Android 8.0 and later and NotificationCompat below that. Both
 * post under id 1, so a new notification replaces the last one. createPendingIntent and
 * startTargetActivity route the same way: "h5" opens WebOldActivity with the target as "url", and
 * "local" uses the target as an activity class name in this app.
 */
package com.jaldatia.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.jaldatia.R;
import com.jaldatia.activity.WebOldActivity;

import java.util.Map;

/**
 * 创建通知栏的帮助类
 */

public class NotificationHelper extends ContextWrapper {

    /**
     * The channel is created on every showNotification call. Creating it again with the same id
     * does not add a second channel.
     */
    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "channel_name_1";

    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
    }

    /**
     * A tap does something only when target is non-empty. Otherwise setAutoCancel makes a tap just
     * remove the notification.
     */
    public <T> void showNotification(String type, String title, String message, String target) {
        // get the notification manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //android8.0以上需要手动创建通知渠道(NotificationChannel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建第一个渠道
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            //注册频道
            notificationManager.createNotificationChannel(mChannel);
            //两种通知构造器都有2种方式：
            //1>Notification.Builder(this)
            //2>Notification.Builder(this,channelId)
            // 区别关系相当于： 2>=1+channelId
            //这里调用第二种方式
            //创建Notification
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);

            if (!TextUtils.isEmpty(target)) builder.setContentIntent(createPendingIntent(type, target));

            // The fixed id 1 means only the most recent notification stays visible.
            notificationManager.notify(1, builder.build());
        } else {
            //android8.0以下使用NotificationCompat构造器创建Notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.ic_launcher).setDefaults(Notification
                            .DEFAULT_ALL).setAutoCancel(true);

            if (!TextUtils.isEmpty(target)) builder.setContentIntent(createPendingIntent(type, target));

            notificationManager.notify(1, builder.build());
        }
    }

    private PendingIntent createPendingIntent(String type, String target) {
        Intent intent = new Intent();
        // PendingIntent.getActivity is called with request code 0 and FLAG_UPDATE_CURRENT. All
        // notifications therefore share one pending intent, whose extras are replaced by the
        // latest call.
        if ("h5".equalsIgnoreCase(type)) {
            intent.putExtra("url", target);
            intent.setClass(this, WebOldActivity.class);
        } else if ("local".equalsIgnoreCase(type)) {
            // setClassName with a context resolves the name inside this app's package, so target
            // must be a full class name.
            intent.setClassName(this, target);
        }

        // 通过getActivity方法得知PendingIntent的实例，点击通知后就会启动该程序
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 启动自定义消息的目标页面
     */
    public static void startTargetActivity(Context context, Map<String, String> customMap) {
        String isActivityStr = customMap.get("targetFlag");
        String type = customMap.get("type");
        String targetName = customMap.get("target");
        String params = customMap.get("params");

        // Does nothing unless targetFlag, type and target are all present and not blank.
        if (StringUtils.isTrimEmpty(isActivityStr) || StringUtils.isTrimEmpty(type) || StringUtils.isTrimEmpty(targetName))
            return;

        // Only "true", in any case, opens a screen; values such as "1" or "yes" parse as false.
        boolean isActivity = Boolean.parseBoolean(isActivityStr);
        if (isActivity) {
            Intent intent = new Intent();
            if ("h5".equalsIgnoreCase(type)) {
                intent.setClass(context, WebOldActivity.class);
                intent.putExtra("url", targetName);
            } else if ("local".equalsIgnoreCase(type)) {
                intent.setClassName(context, targetName);
            }
            // NEW_TASK lets a non-activity context, such as the application, start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!StringUtils.isTrimEmpty(params)) {
                // Only the "ANDROID" field of params is used. Its text is parsed into a map, and
                // each value becomes a string extra. For example, {"ANDROID":{"id":5}} gives the
                // extra id = "5".
                String androidParams = JSON.parseObject(params).getString("ANDROID");
                if (!StringUtils.isTrimEmpty(androidParams)) {
                    Map<String, Object> paramMap = (Map<String, Object>) JSON.parse(androidParams);
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        // A null value is put as a null String extra, so the key still exists in
                        // the intent.
                        intent.putExtra(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
                    }
                }
            }

            context.startActivity(intent);
        }
    }
}
