/*
 * Static fields hold the locker state that all views read directly, and each value lasts until it
 * is written again. init works out the screen size from the display metrics and the current
 * isFullScreen value.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.scratch.util.DrawUtils;

// 锁屏的共享状态，由RootView从宿主的设置和通知写入
public final class LockerState {
	public static boolean isPreview;
	public static boolean isDisplayDate;
	public static String dateFormat;
	public static boolean isLockSound;
	public static boolean isUnlockSound;
	public static boolean isQuake;
	public static int time24;// 1表示24小时制
	public static int callCount;
	public static int smsCount;
	public static boolean isFullScreen;
	public static int batteryState;
	public static int batteryLevel;
	public static boolean isRunning;
	public static int screenWidth;
	public static int screenHeight;

	// 取屏幕尺寸，非全屏时减去状态栏高度
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// isFullScreen must be set before init runs. For example, on a 1280-pixel display with a
		// 50-pixel status bar, the height is 1230 when not full screen.
		screenHeight = isFullScreen ? dm.heightPixels : dm.heightPixels - DrawUtils.statusBarHeight;
	}
}
