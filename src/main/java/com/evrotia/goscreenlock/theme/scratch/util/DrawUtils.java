/*
 * Holds display metrics in static fields that resetDensity fills from a Context's DisplayMetrics
 * and ViewConfiguration, with the status bar height read by reflection. Until resetDensity has
 * run, the fields keep their initial values, such as a density of 1 and a touchSlop of 15.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class DrawUtils
{
	public static float density = 1.0f;

	public static int screenWidth;

	public static int screenHeight;

	public static int densityDpi;

	public static float scaledDensity;

	public static int touchSlop = 15;

	public static int statusBarHeight;

	public static float scaleOverrideX = -1;

	public static float scaleOverrideY = -1;
	
	private static Class internalDimenClass = null;
	
	private static Method primaryMethod = null;
	
	private static Method secondaryMethod = null;

	
	public static void resetDensity(Context context)
	{
		if (context == null) {
			return;
		}
		if(context.getResources()==null) return;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		scaledDensity = dm.scaledDensity;

		// 获取手机分辨率
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		// Only Errors are caught here; getStatusBarHeight handles its own exceptions, and its
		// return value is not needed because it writes statusBarHeight itself.
		try {
			ViewConfiguration vc = ViewConfiguration.get(context);
			if (vc != null) {
				touchSlop = vc.getScaledTouchSlop();
			}
			getStatusBarHeight(context);
		} catch (Error e) {
			Log.i("DrawUtils","resetDensity has error"+e.getMessage());
		}
	}

	// 通过反射读取系统的status_bar_height，成功时同时更新statusBarHeight
	private static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// On any exception, such as the internal class being absent, the static field keeps
			// its previous value and 0 is returned.
			Class clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
			DrawUtils.statusBarHeight = statusBarHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
}
