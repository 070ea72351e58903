/*
 * Handles the two Firebase callbacks. A new token is sent to SERVER_REGISTER_URL with the stored
 * mobile, PIN and device id. Each incoming message is stored first, then passed to the inbox
 * screen on the main thread, and then posted as a notification if the preference allows it. The
 * stored row id is also the notification id, so each message gets its own notification instead of
 * replacing the last one.
 */
package com.garledex.mars.recharge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The portal's notifications: registers the device's token with the portal (FCMRegistration) and puts each
 * message in the inbox (FCMmessageActivity), shown as a notification too while showpopuppref is "Yes".
 */
public class FcmMessagingService extends FirebaseMessagingService {

	private static final String CHANNEL = "portal";

	@Override
	public void onNewToken(String token) {
		// Reads the saved login, so a token issued before any login is registered with an empty
		// mobile and PIN.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String url = AppUtils.SERVER_REGISTER_URL.replaceAll("<mob>", URLEncoder.encode(prefs.getString("username", "")))
				.replaceAll("<pin>", URLEncoder.encode(prefs.getString("pin", "")))
				.replaceAll("<imei>", URLEncoder.encode(AppUtils.deviceId(this)))
				.replaceAll("<fkey>", URLEncoder.encode(token));
		try {
			// The reply is only logged and failures only print their trace; nothing here retries
			// the registration.
			Log.e("FCMRegistration", "response : " + CustomHttpClient.executeHttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Both values come from the data payload; a missing key gives null, and null is stored as
		// it is.
		final String title = remoteMessage.getData().get("title");
		final String message = remoteMessage.getData().get("message");
		final String sender = remoteMessage.getFrom();
		// getSentTime is epoch milliseconds, shown in the device's time zone; Locale.US keeps
		// month abbreviations in English whatever the device language.
		final String datetime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
				.format(new Date(remoteMessage.getSentTime()));
		FcmMessageDataSource messages = new FcmMessageDataSource(this);
		messages.open();
		// The row is written and the database closed before the UI step, so a reopened inbox reads
		// it from storage.
		long id = messages.insert(title, message, sender, datetime);
		messages.close();
		// an open inbox shows it at once
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FCMmessageActivity.addNotification(title, message, sender, datetime);
			}
		});
		// A missing preference counts as "Yes", and the comparison ignores case.
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("showpopuppref", "Yes").equalsIgnoreCase("Yes")) {
			showNotification((int) id, title, message);
		}
	}

	/** Posts the message as a notification that opens the inbox. */
	private void showNotification(int id, String title, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26 (Android 8.0); creating a channel that already exists is
		// allowed, so this runs for every message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// NEW_TASK is needed because the activity is started from a service context.
		Intent inbox = new Intent(this, FCMmessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, inbox, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
