/*
 * Drives RootView the way the host does and checks the results through Robolectric shadows:
 * broadcasts sent, services started and stopped, the vibrator pattern and the status text. Helpers
 * build a started, laid-out root, find the status TextView, turn design coordinates into screen
 * pixels and pick out the unlock broadcasts. LockerState is static, so each test writes it through
 * onStart before it reads it.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.scratch.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.scratch.util.DrawUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host's calls on RootView, one job a test; touches are given in the theme's 720 x 1280 design units.
@RunWith(RobolectricTestRunner.class)
public class RootViewTest {
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * The call count 3, sms count 4 and battery level 80 are checked as they appear in the status
	 * text.
	 */
	private static Bundle settings(boolean fullScreen) {
		Bundle b = new Bundle();
		b.putBoolean("isdisplaydate", true);
		b.putString("dateformat", "yyyy-MM-dd");
		b.putBoolean("isquake", true);
		b.putInt("istime24", 1);
		b.putInt("call", 3);
		b.putInt("sms", 4);
		b.putBoolean("isfullscreen", fullScreen);
		b.putInt("batterylevel", 80);
		return b;
	}

	// as the host does: create, start, resume, and lay the view out over its lock window
	private RootView startedRoot(boolean fullScreen) {
		RootView root = new RootView(context);
		root.onStart(settings(fullScreen));
		root.onResume();
		// Measuring and layout use the sizes that onStart wrote into LockerState, so they must
		// come after it. The child views then get real bounds for touch hit-testing.
		root.measure(View.MeasureSpec.makeMeasureSpec(LockerState.screenWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(LockerState.screenHeight, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, LockerState.screenWidth, LockerState.screenHeight);
		return root;
	}

	private static TextView status(RootView root) {
		// Relies on ScratchPanel being RootView's first child and on status being ScratchPanel's
		// first child, the order in which ScratchPanel's constructor adds it.
		return (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
	}

	private static void touch(View view, int action, int designX, int designY) {
		long now = SystemClock.uptimeMillis();
		// Design coordinates become pixels; on a 720-wide screen, 660 stays 660.
		MotionEvent event = MotionEvent.obtain(now, now, action, ScaleUtils.scaleX(designX), ScaleUtils.scaleY(designY), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void scratch(View view, int fromY, int toY) {
		touch(view, MotionEvent.ACTION_DOWN, 660, fromY);
		// A single move jumps straight to toY with no steps in between.
		touch(view, MotionEvent.ACTION_MOVE, 660, toY);
		touch(view, MotionEvent.ACTION_UP, 660, toY);
	}

	private List<Intent> unlocks() {
		List<Intent> unlocks = new ArrayList<Intent>();
		// The shadow keeps every broadcast sent so far in this test, so earlier unlocks count too.
		for (Intent i : shadowOf(context).getBroadcastIntents()) {
			if ("com.evrotia.goscreenlock.unlock".equals(i.getAction())) {
				unlocks.add(i);
			}
		}
		return unlocks;
	}

	@Test
	public void startSendsIsLockAndStartsNotiServiceUnlessTheSettingIsOne() {
		// The constructor alone sends islock and starts NotiService. Once the provider holds 1, a
		// second constructor starts no service.
		new RootView(context);
		assertEquals("com.evrotia.goscreenlock.action.islock", shadowOf(context).getBroadcastIntents().get(0).getAction());
		assertEquals(NotiService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

		ContentValues values = new ContentValues();
		values.put(ThemeSetProvider.COLUMN_VALUE, 1);
		context.getContentResolver().insert(ThemeSetProvider.CONTENT_URI, values);
		new RootView(context);
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void settingsShowInTheStatusAndFullScreenIsTallerByTheStatusBar() {
		RootView root = startedRoot(false);
		int height = LockerState.screenHeight;
		String text = status(root).getText().toString();
		assertTrue(text, text.contains("Missed calls: 3") && text.contains("Messages: 4") && text.contains("80%"));
		assertTrue(text, text.contains(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())));

		// The first root's height is saved before this call, because the call overwrites
		// LockerState.
		startedRoot(true);
		assertTrue(DrawUtils.statusBarHeight > 0);
		// The difference between the two heights equals the status bar height, as LockerState.init
		// subtracts it only when not full screen.
		assertEquals(DrawUtils.statusBarHeight, LockerState.screenHeight - height);
	}

	@Test
	public void aLongScratchVibratesAndUnlocksAShortOneDoesNot() {
		RootView root = startedRoot(false);
		// 250 design units is too short and sends nothing. The 600-unit scratch then vibrates with
		// 50, 50, since isquake is true, and sends one unlock with type 1 and an empty action.
		scratch(root, 250, 500);
		assertTrue(unlocks().isEmpty());

		scratch(root, 250, 850);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 50, 50 }, shadowOf(vibrator).getPattern());
		assertEquals(1, unlocks().size());
		assertEquals(1, unlocks().get(0).getIntExtra("type", -1));
		assertEquals("", unlocks().get(0).getStringExtra("action"));
	}

	@Test
	public void aMiddleTouchFliesTheBatsUntilTheTopOneIsGone() {
		RootView root = startedRoot(false);
		// A tap at the design centre starts the bats, which hides the status text.
		touch(root, MotionEvent.ACTION_DOWN, 360, 600);
		touch(root, MotionEvent.ACTION_UP, 360, 600);
		assertEquals(View.INVISIBLE, status(root).getVisibility());

		Canvas canvas = new Canvas(Bitmap.createBitmap(LockerState.screenWidth, LockerState.screenHeight, Bitmap.Config.ARGB_8888));
		// Each draw advances the bats by one frame; the 1000-frame cap keeps the test from hanging
		// if the text never comes back.
		for (int frame = 0; frame < 1000 && status(root).getVisibility() != View.VISIBLE; frame++) {
			root.draw(canvas);
		}
		assertEquals(View.VISIBLE, status(root).getVisibility());
	}

	@Test
	public void theBottomLeftShortcutUnlocksIntoCall() {
		RootView root = startedRoot(false);
		// A single down at design (40, 1120) is enough to hit the first shortcut, which maps to
		// BUTTON_ACTIONS[1], "call".
		touch(root, MotionEvent.ACTION_DOWN, 40, 1280 - 160);
		assertEquals("call", unlocks().get(0).getStringExtra("action"));
	}

	@Test
	public void aMessageEventShowsInTheStatus() {
		RootView root = startedRoot(false);
		Bundle event = new Bundle();
		event.putString("type", "sms");
		event.putInt("param", 5);
		// The status updates at once, without idling the looper.
		root.onMonitor(event);
		assertTrue(status(root).getText().toString().contains("Messages: 5"));
	}

	@Test
	public void pauseStopsTheClockResumeMovesItAndDestroyStopsNotiService() {
		RootView root = startedRoot(false);
		// Idling runs the first tick, so before holds the 24-hour time.
		shadowOf(Looper.getMainLooper()).idle();
		String before = status(root).getText().toString();
		root.onPause();
		// Because time24 changes, any tick that runs while paused would change the text; equal
		// text proves none ran in the two seconds.
		LockerState.time24 = 0;// the next tick shows the 12-hour clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(before, status(root).getText().toString());

		root.onResume();
		// resume posts the tick at once, and idling runs it, so the 12-hour text appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(before.equals(status(root).getText().toString()));

		root.onStop();
		// onDestroy is what stops NotiService.
		root.onDestroy();
		assertEquals(NotiService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
	}
}
