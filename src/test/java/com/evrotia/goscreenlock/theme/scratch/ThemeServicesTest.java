/*
 * Runs the settings provider and two services through Robolectric's lifecycle controllers. It
 * checks that NotiService posts one ongoing notification on start and clears it on destroy. It
 * checks the provider's value from empty, through insert and update, and across release. It checks
 * that DeleteFileService deletes the file named in its file_path extra and then stops itself.
 */
package com.evrotia.goscreenlock.theme.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrotia.goscreenlock.theme.scratch.util.DeleteFileService;
import com.evrotia.goscreenlock.theme.scratch.view.NotiService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

// The settings provider and the two services, as Android runs them.
@RunWith(RobolectricTestRunner.class)
public class ThemeServicesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void notiServiceShowsItsNotificationWhileItRuns() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// create alone posts nothing; the notification appears only on startCommand, here with
		// flags 0 and start id 1.
		ServiceController<NotiService> service = Robolectric.buildService(NotiService.class).create().startCommand(0, 1);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// setOngoing(true) in NotiService is what sets FLAG_ONGOING_EVENT.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		service.destroy();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void theSettingIsStoredAndServedThroughTheProvider() {
		// The table starts empty, so getSetting falls back to 0.
		assertEquals(0, ThemeSetProvider.getSetting(context));
		ContentValues values = new ContentValues();
		values.put(ThemeSetProvider.COLUMN_VALUE, 2);
		Uri row = context.getContentResolver().insert(ThemeSetProvider.CONTENT_URI, values);
		assertEquals(2, ThemeSetProvider.getSetting(context));

		values.put(ThemeSetProvider.COLUMN_VALUE, 1);
		// The row is updated by the id parsed from the Uri that insert returned, so the single row
		// changes from 2 to 1.
		context.getContentResolver().update(ThemeSetProvider.CONTENT_URI, values, "_id = ?",
				new String[] { String.valueOf(ContentUris.parseId(row)) });
		assertEquals(1, ThemeSetProvider.getSetting(context));
		// release only closes the helper; the value is still in the database file, so reading it
		// again reopens the database and gives 1.
		ThemeSetProvider.release();
		assertEquals(1, ThemeSetProvider.getSetting(context));
	}

	@Test
	public void deleteFileServiceDeletesTheFileAndStopsItself() throws Exception {
		File file = File.createTempFile("scratch", ".jpg");
		Intent intent = new Intent(context, DeleteFileService.class).putExtra("file_path", file.getPath());
		// get() returns the service after startCommand, so the shadow can report whether it
		// stopped itself.
		DeleteFileService service = Robolectric.buildService(DeleteFileService.class, intent).create().startCommand(0, 1).get();
		assertFalse(file.exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
