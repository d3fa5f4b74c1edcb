/*
 * Static helpers, with no state beyond public settings and a precomputed storage path, that the
 * theme's views call to broadcast to the host locker, to use the device, and to check the
 * environment.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public final class LockUtils
{
	/**
	 * 主题原始分辨率
	 */
	public static int baseWidth = 480;
	public static int baseHeight = 800;
	public static float baseScale = 1f;
	public static int gapSize = 25;
	public static boolean enabled = false;

	/**
	 * 发送解锁成功的广播，解锁桌面
	 */
	public static void sendUnlockAction(Context context, String action)
	{
		// The receiver identifies the theme by its package name; type is 1 for any non-null
		// action, even an empty string, and 0 for null, while pkgname and classname are always
		// sent as null.
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme", context.getPackageName());
		if (action != null) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 0);
		}
		intent.putExtra("action", action);
		intent.putExtra("pkgname", (String) null);
		intent.putExtra("classname", (String) null);
		context.sendBroadcast(intent);
	}

	/** 马达震动 */
	public static void vibrate(Context context)
	{
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// With repeat index -1, this waits 50 ms, vibrates for 50 ms once and does not repeat.
		long[] pattern = { 50l, 50l }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Builds exactly the same intent as sendUnlockAction.
	 */
	public static void sendThemeBroadcast(Context context, String action)
	{
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme", context.getPackageName());
		if (action != null) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 0);
		}
		intent.putExtra("action", action);
		intent.putExtra("pkgname", (String) null);
		intent.putExtra("classname", (String) null);
		context.sendBroadcast(intent);
	}

	/** 通过反射给窗口设置硬件加速标志 */
	public static void setHardwareAccelerated(Activity activity)
	{
		int currentApiVersion = Build.VERSION.SDK_INT;
		// FLAG_HARDWARE_ACCELERATED exists from Honeycomb on, so older versions are skipped; any
		// reflection failure is swallowed and the window keeps its flags.
		if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			final Class[] paramTypes = new Class[] { int.class, int.class };
			try {
				Method m = Window.class.getMethod("setFlags", paramTypes);
				final Object[] args = new Object[] { WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED };
				m.invoke(activity.getWindow(), args);
			} catch (Throwable e) {
			}
		}
	}

	/** 是否安装指定包名的程序 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		PackageManager manager = context.getPackageManager();
		try {
			// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept; a failure
			// while listing counts as not installed.
			List<PackageInfo> packageInfos = manager
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo packageInfo : packageInfos) {
				if (packageInfo.packageName.equals(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/** 是否存在棺材文件 */
	public static boolean hasCoffinFile()
	{
		File file = new File("/sdcard/had_coffin");
		return file.exists();
	}

	/** 创建棺材文件 */
	public static void createCoffinFile()
	{
		File file = new File("/sdcard/had_coffin");
		// mkdirs creates the path as a directory, which hasCoffinFile still detects because it
		// only checks exists().
		file.mkdirs();
	}

	/**
	 * SD卡上scratch图片目录的路径
	 */
	public static final String scratchDirPath = new StringBuilder(Environment
			.getExternalStorageDirectory().toString()).append(File.separator).append("DCIM").append(File.separator)
			.append("GoLocker").append(File.separator).append("scratch")
			.append(File.separator).toString();
}
