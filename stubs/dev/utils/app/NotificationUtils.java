// Stand-in for DevUtils (dev.utils.app.NotificationUtils), which no registry serves: builds a
// notification and posts it through the app's NotificationManager.
package dev.utils.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;

public final class NotificationUtils {
    private static final String CHANNEL_ID = "dev_utils_notification";

    private static NotificationManager manager() {
        NotificationManager manager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    public static Notification createNotification(int icon, String title, String content) {
        manager();
        return new NotificationCompat.Builder(Utils.getApp(), CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build();
    }

    public static void notify(int id, Notification notification) {
        manager().notify(id, notification);
    }
}
