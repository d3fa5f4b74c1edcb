/*
 * Writes error-level log lines through android.util.Log.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import android.util.Log;

public final class LogUtils {
	// 输出错误日志，tag为空时使用默认tag
	public static void logError(String tag, String log) {
		Log.e((tag != null ? tag : "devuser"), log);
	}
}
