/*
 * Turns an incoming message record into alerts for the user: notifyUser picks a path by message
 * type, and each path may post a notification and then plays vibration and sound. Chat
 * notifications carry an intent that opens the chat screen with the sender's id, the title and a
 * group flag. Notification ids come from the sender id's hash code, so a newer message from the
 * same sender replaces the older one, and cancelNotification can remove it by that id. One lazily
 * created instance is shared through getInstance.
 */
package com.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.app.activity.GuideActivity;
import com.app.chat.activities.ChatActivity;
import com.database.SPHelper;
import com.database.tmp_bean.NotificationBean;
import com.velsanor.activities.SystemMessageActivity;
import com.jaldatia.R;

import dev.utils.app.NotificationUtils;
import dev.utils.app.VibrationUtils;

public class MessageNotifier {
	/**
	 * Same string that AppUtil.pushOtherActivity compares against.
	 */
	public static final String MAIN_ACTIVITY_CLASS = "com.app.activity.GuideActivity.MainActivity";
	public static final String CHAT_ACTIVITY_CLASS = "com.app.chat.activities.ChatActivity";
	private static MessageNotifier instance;
	private long lastNotifyTime;

	private MessageNotifier() {

	}

	public static MessageNotifier getInstance() {
		if (instance == null) {
			synchronized (MessageNotifier.class) {
				if (instance == null) {
					instance = new MessageNotifier();
				}
			}
		}
		return instance;
	}

	public void playAlertEffects() {
		// Both flags are read for the current user, so vibration and sound are switched on or off
		// separately; the vibration lasts 200 ms.
		if (SPHelper.getNewMsgVibratorFlag(QYApplication.getCurrentUserId())) {
			Log.e("msgdebug", "getNewMsgVibratorFlag");
			VibrationUtils.vibrate(200L);
		}
		if (SPHelper.getNewMsgComVoiceFlag(QYApplication.getCurrentUserId())) {
			// Plays the device's default notification sound through the application context.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(QYApplication.getApp(), notification);
			r.play();
		}
	}

	public void notifyUser(Context context, NotificationBean nb) {
		Intent resultIntent = new Intent();
		// NEW_TASK lets the intent start from a non-Activity context; CLEAR_TOP closes any screens
		// above an existing instance of the target so that instance is reused.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Log.e("msgdebug", "notifyUser " + nb.getContent());
		// Types 0 and 3 take the system-message path, 2 the chat path, and any other value the
		// main-screen path.
		switch (nb.getMsgType()) {
		case 0:
			notifySystemMessage(context, nb, resultIntent);
			break;
		case 2:
			// When getIsGroupMsg() is 0, a false per-sender setting from SPHelper.getNotifyRingMsg
			// drops the message with no notification and no sound.
			if (nb.getIsGroupMsg() == 0) {
				if (!SPHelper.getNotifyRingMsg(nb.getSendId()))
					return;
			}
			notifyChat(context, nb, resultIntent);
			break;
		case 3:
			notifySystemMessage(context, nb, resultIntent);
			break;
		default:
			notifyMainActivity(context, nb, resultIntent);
			break;
		}
	}

	private void notifyMainActivity(Context context, NotificationBean nb, Intent resultIntent) {
		resultIntent.setClass(context, GuideActivity.MainActivity.class);
		// The id passed to NotificationUtils.notify is the sender id's hash code, so nb.getSendId() must not be null.
		NotificationUtils.notify(nb.getSendId().hashCode(), NotificationUtils.createNotification(R.drawable.ic_applogo, nb.getTitle(), nb.getContent()));
		playAlertEffects();
	}

	/**
	 * Only plays alert effects; nothing is passed to NotificationUtils.notify here.
	 */
	private void notifySystemMessage(Context context, NotificationBean nb, Intent resultIntent) {
		resultIntent.setClass(context, SystemMessageActivity.class);
		playAlertEffects();
	}

	private void notifyChat(Context context, NotificationBean nb, Intent resultIntent) {
		resultIntent.setClass(context, ChatActivity.class);
		resultIntent.putExtra("contactId", nb.getSendId());
		resultIntent.putExtra("title", nb.getTitle());
		String content = null;
		// A getIsGroupMsg() of 0 sets isGroup to true and shows sendUserName + ":" + content; any
		// other value shows the bare content with isGroup false.
		if (nb.getIsGroupMsg() == 0) {
			content = nb.getSendUserName() + ":" + nb.getContent();
			resultIntent.putExtra("isGroup", true);
		} else {
			resultIntent.putExtra("isGroup", false);
			content = nb.getContent();
		}
		Notification notification = NotificationUtils.createNotification(R.drawable.ic_applogo, nb.getTitle(), content);
		// Using the sender hash as the request code with FLAG_UPDATE_CURRENT keeps one pending
		// intent per sender and refreshes its extras on each new message; FLAG_IMMUTABLE stops
		// other apps from changing it.
		notification.contentIntent = PendingIntent.getActivity(context, nb.getSendId().hashCode(), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationUtils.notify(nb.getSendId().hashCode(), notification);
		playAlertEffects();
	}

	public void cancelNotification(String call_id) {
		NotificationManager mNotificationManager = (NotificationManager) QYApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the id built by the same hashCode scheme used when posting, so call_id must be
		// the sender id used then; a null call_id throws.
		mNotificationManager.cancel(call_id.hashCode());
	}

	@SuppressLint("NewApi")
	private void sendNotificationStub(Context context, Intent resultIntent, String callId, String title, String description) {
	}

}
