/*
 * Wraps the system NotificationManager to post notifications and to register channels and channel
 * groups. The channel and group methods act only on API 26 and up, skip null or empty input, and
 * return this, so calls can be chained after create. Posting does nothing when the notification or
 * the manager is null.
 */
package com.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jaldatia.lib.util.CollectionUtils;

import java.util.List;
import java.util.Random;

public class ChannelNotifier {
	private NotificationManager notificationManager;

	public static ChannelNotifier create(Context context) {
		return new ChannelNotifier(context);
	}

	private ChannelNotifier(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notifyWithId(int id, Notification notification) {
		if ((notification == null) || (notificationManager == null)) {
			return;
		}
		notificationManager.notify(id, notification);
	}

	public void notifyAuto(Notification notification) {
		if ((notification == null) || (notificationManager == null)) {
			return;
		}
		// A random id means two posts rarely replace each other, but the caller gets no id back to
		// update or cancel this notification later.
		notificationManager.notify(this.randomNotificationId(), notification);
	}

	public ChannelNotifier createChannel(NotificationChannel channel) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (channel != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
		return this;
	}

	public ChannelNotifier createChannels(List<NotificationChannel> channels) {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !CollectionUtils.isEmpty(channels)) {
			notificationManager.createNotificationChannels(channels);
		}
		return this;
	}

	public ChannelNotifier createChannelGroup(NotificationChannelGroup group) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (group != null) {
				notificationManager.createNotificationChannelGroup(group);
			}
		}
		return this;
	}

	public ChannelNotifier createChannelGroups(List<NotificationChannelGroup> groups) {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !CollectionUtils.isEmpty(groups)) {
			notificationManager.createNotificationChannelGroups(groups);
		}
		return this;
	}

	public NotificationManager getNotificationManager() {
		return this.notificationManager;
	}

	private int randomNotificationId() {
		// nextInt(999998) gives 0 to 999997, so ids run from 1 to 999998 and are never 0; a new
		// Random is built on each call.
		return new Random().nextInt(999999 - 1) + 1;
	}
}
