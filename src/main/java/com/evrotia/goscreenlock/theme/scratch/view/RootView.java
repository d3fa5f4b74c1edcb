/*
 * Hosts the scratch panel on the lock screen and relays the host locker's lifecycle and
 * notification callbacks into the shared LockerState fields and the panel. Construction
 * initializes state and may start NotiService. onStart with a settings Bundle copies the settings,
 * then creates, attaches and starts the ScratchPanel, so onMonitor and onResume need onStart to
 * have run with non-null settings first. onDestroy tears down the bitmap cache, the provider, the
 * panel and the service.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.scratch.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.scratch.util.BitmapCache;
import com.evrotia.goscreenlock.theme.scratch.util.DrawUtils;
import com.evrotia.goscreenlock.theme.scratch.util.LockUtils;

public class RootView extends FrameLayout {
	private ScratchPanel panel;// 抓拍实际逻辑和绘图类
	private Intent notiServiceIntent;// 启动通知服务的Intent

	public RootView(Context context) {
		super(context);
		initialize(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		LockerState.init(context);
		DrawUtils.resetDensity(context);
		Intent i = new Intent("com.evrotia.goscreenlock.action.islock");
		context.sendBroadcast(i);

		LockerState.isPreview = false;// 设置预览参数为false

		// 棺材模式不启动通知服务
		if (!LockUtils.hasCoffinFile()
				&& !LockUtils
						.isPackageInstalled(getContext(), "com.evrotia.goscreenlock.theme.coffin")
				&& ThemeSetProvider.getSetting(context) != 1) {
			// NotiService starts only when the marker file is absent, the coffin theme package is
			// not installed, and ThemeSetProvider's setting is not 1.
			notiServiceIntent = new Intent();
			notiServiceIntent.setClass(getContext(), NotiService.class);
			context.startService(notiServiceIntent);
		}
	}

	@SuppressWarnings("unused")
	public void updateBG(int bgIndex) {

	}

	// 与Goloacker的通知进行交互
	public void onMonitor(Bundle b) {
		// The bundle must carry a type; types not listed here still reach the panel, which
		// receives every bundle after the known ones have updated LockerState.
		String type = b.getString("type");
		if (type.equals("call")) {
			LockerState.callCount = b.getInt("param");
		} else if (type.equals("sms")) {
			LockerState.smsCount = b.getInt("param");
		} else if (type.equals("batterystate")) {
			LockerState.batteryState = b.getInt("param");
		} else if (type.equals("batterylevel")) {
			LockerState.batteryLevel = b.getInt("param");
		} else if (type.equals("themepreview")) {
			LockerState.isPreview = b.getInt("param") != 0;
		}
		panel.onMonitor(b);
	}

	public void onStart(Bundle settings) {
		if (settings != null) {
			LockerState.isDisplayDate = settings.getBoolean("isdisplaydate");
			LockerState.dateFormat = settings.getString("dateformat");
			LockerState.isLockSound = settings.getBoolean("islocksound");
			LockerState.isUnlockSound = settings.getBoolean("isunlocksound");
			LockerState.isQuake = settings.getBoolean("isquake");
			LockerState.time24 = settings.getInt("istime24");
			LockerState.callCount = settings.getInt("call");
			LockerState.smsCount = settings.getInt("sms");
			int bgIndex = settings.getInt("lockbg");
			LockerState.isFullScreen = settings.getBoolean("isfullscreen");
			LockerState.batteryState = settings.getInt("batterystate");
			LockerState.batteryLevel = settings.getInt("batterylevel");
			settings.getBoolean("isweatherserviceopened");
			LockerState.init(getContext());

			updateBG(bgIndex);
			// Each call with non-null settings creates a new panel and adds it as another child.
			panel = new ScratchPanel(getContext());
			addView(panel);
			panel.start();
		}
	}

	// 重新绘制本层
	public void onResume() {
		LockerState.isRunning = true;
		panel.resume();
	}

	// 取消重绘本层
	public void onPause() {
		LockerState.isRunning = false;
		if (panel != null) {
			panel.pause();
		}
	}

	public void onStop() {
		LockerState.isRunning = false;
	}

	// 释放资源并停止通知服务
	public void onDestroy() {
		BitmapCache.getInstance().clear();
		ThemeSetProvider.release();
		if (panel != null) {
			panel.destroy();
		}
		// A fresh explicit intent is enough to stop the service; stopService just returns false
		// when it was never started.
		notiServiceIntent = new Intent();
		notiServiceIntent.setClass(getContext(), NotiService.class);
		getContext().stopService(notiServiceIntent);

	}

}
