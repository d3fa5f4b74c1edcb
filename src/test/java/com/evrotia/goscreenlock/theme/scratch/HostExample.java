/*
 * Acts as the locker host inside a Robolectric activity. It registers a receiver for the theme's
 * lock and unlock broadcasts, sets a RootView as the content, passes it a settings bundle, resumes
 * it and sends an sms event, then dispatches a scripted vertical scratch. The receiver prints each
 * broadcast with its extras sorted by key. On an unlock it makes the host's teardown calls on the
 * root in order.
 */
package com.evrotia.goscreenlock.theme.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.scratch.view.RootView;
import com.evrotia.goscreenlock.theme.scratch.view.ScaleUtils;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's example: it plays the locker host's part under Robolectric and prints the theme's broadcasts.
// It asserts nothing and is left out of the test run: mvn test -Dtest=HostExample
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * This is a field so that the anonymous receiver can reach the root; it is assigned before any
	 * unlock can arrive.
	 */
	private RootView root;

	@Test
	public void run() {
		Activity window = Robolectric.buildActivity(Activity.class).setup().get();
		IntentFilter filter = new IntentFilter("com.evrotia.goscreenlock.action.islock");
		filter.addAction("com.evrotia.goscreenlock.unlock");
		window.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				StringBuilder extras = new StringBuilder();
				Bundle b = intent.getExtras();
				// TreeSet gives a stable key order in the output; an intent without extras prints
				// only its action.
				for (String key : b == null ? new TreeSet<String>() : new TreeSet<String>(b.keySet())) {
					extras.append(' ').append(key).append('=').append(b.get(key));
				}
				System.out.println("host got " + intent.getAction() + extras);
				if ("com.evrotia.goscreenlock.unlock".equals(intent.getAction())) {
					root.onPause();
					root.onStop();
					root.onDestroy();
					System.out.println("host unlocked: onPause, onStop, onDestroy");
				}
			}
		}, filter);

		// The RootView constructor sends the islock broadcast, so the receiver has to be
		// registered before this line.
		root = new RootView(window);
		window.setContentView(root);
		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putString("dateformat", "yyyy-MM-dd");
		settings.putBoolean("islocksound", false);
		settings.putBoolean("isunlocksound", false);
		settings.putBoolean("isquake", true);
		settings.putInt("istime24", 1);
		settings.putInt("call", 1);
		settings.putInt("sms", 0);
		settings.putInt("lockbg", 0);
		settings.putBoolean("isfullscreen", false);
		settings.putInt("batterystate", 0);
		settings.putInt("batterylevel", 90);
		settings.putBoolean("isweatherserviceopened", false);
		// onStart comes before onResume, the same order the host uses.
		root.onStart(settings);
		root.onResume();
		Bundle event = new Bundle();
		event.putString("type", "sms");
		event.putInt("param", 2);
		root.onMonitor(event);
		// Idling runs the posted status tick and delivers the queued broadcasts, so the output
		// appears in sequence.
		shadowOf(Looper.getMainLooper()).idle();

		// one finger scratch, down then up 600 design pixels lower, as the host's window delivers it
		int x = ScaleUtils.scaleX(660);
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, ScaleUtils.scaleY(250), 0));
		// Moves come at 350, 450 and so on up to 850, all with the gesture's one down time.
		for (int y = 350; y <= 850; y += 100) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, ScaleUtils.scaleY(y), 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, ScaleUtils.scaleY(850), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
