/*
 * While the service runs it shows an ongoing notification, and it removes that notification when
 * destroyed. It cannot be bound.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrotia.goscreenlock.theme.scratch.R;

// 锁屏显示期间常驻通知栏的服务
public class NotiService extends Service {
	/**
	 * notify and cancel use the same id, so a repeated start replaces the notification instead of
	 * adding a second one, and onDestroy removes exactly the one that was posted.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.bat1)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.noti_text))
				.setOngoing(true)
				.build();
		notificationManager().notify(NOTIFICATION_ID, notification);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		notificationManager().cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
