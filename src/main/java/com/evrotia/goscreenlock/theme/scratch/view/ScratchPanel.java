/*
 * A status text block sits across the top, and a full-screen ScratchView above it handles touches
 * and calls back into this panel. A main-thread tick rebuilds the status from LockerState once a
 * second and refreshes every Refreshable child. resume starts the tick, and pause and destroy
 * remove it; destroy also releases every Recyclable child. A button index passes through a fixed
 * action table to LockUtils as an unlock request.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.scratch.util.LockUtils;

// 抓拍面板：状态文字（时间、日期、未接来电、未读短信、电量），上面整屏覆盖接收触摸的ScratchView
public class ScratchPanel extends FrameLayout {
	/**
	 * Index 0 is null; buttons 1 to 3 map to call, sms and camera. Any index outside 0 to 3
	 * throws.
	 */
	private static final String[] BUTTON_ACTIONS = { null, "call", "sms", "camera" };// 底部三个快捷方式

	private final TextView status;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			updateStatus();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof Refreshable) {
					((Refreshable) child).refresh();
				}
			}
			// The tick posts itself again, so it keeps running until removeCallbacks takes it off
			// the handler.
			handler.postDelayed(this, 1000);
		}
	};

	public ScratchPanel(Context context) {
		super(context);
		status = new TextView(context);
		status.setTextColor(Color.WHITE);
		status.setBackgroundColor(0x99000000);
		status.setGravity(Gravity.CENTER_HORIZONTAL);
		status.setTextSize(20);
		addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// ScratchView is added last, so it is drawn on top and gets touches before the status
		// text.
		addView(new ScratchView(context, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void start() {
		updateStatus();
	}

	private void updateStatus() {
		long now = System.currentTimeMillis();
		// time24 equal to 1 gives a 24-hour clock such as 21:05; any other value gives 9:05 PM.
		StringBuilder text = new StringBuilder(DateFormat.format(LockerState.time24 == 1 ? "HH:mm" : "h:mm aa", now));
		if (LockerState.isDisplayDate) {
			text.append('\n').append(DateFormat.format(LockerState.dateFormat, now));
		}
		text.append("\nMissed calls: ").append(LockerState.callCount)
				.append("\nMessages: ").append(LockerState.smsCount)
				.append("\nBattery: ").append(LockerState.batteryLevel).append('%');
		status.setText(text);
	}

	public void resume() {
		// Removing the tick first keeps repeated resume calls from starting two tick chains at
		// once.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void pause() {
		handler.removeCallbacks(tick);
	}

	public void destroy() {
		pause();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Recyclable) {
				((Recyclable) child).release();
			}
		}
	}

	/**
	 * The bundle is not read here; the text is redrawn only from LockerState, so the new counts
	 * must already be stored there.
	 */
	public void onMonitor(Bundle b) {
		updateStatus();
	}

	// 蝙蝠飞行时隐藏状态文字
	public void setAnimating(boolean animating) {
		status.setVisibility(animating ? View.INVISIBLE : View.VISIBLE);
	}

	public void onButtonTouch(int button) {
		LockUtils.sendUnlockAction(getContext(), BUTTON_ACTIONS[button]);
	}
}
