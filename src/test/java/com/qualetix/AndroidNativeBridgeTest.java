/*
 * Robolectric tests of the bridge's notification and toast helpers. One test schedules a
 * notification and checks that a NotificationService is started. It then runs that service, checks
 * that it sets an alarm 30 minutes ahead, fires the alarm's broadcast, checks the posted
 * notification, and cancels both. The other tests check that an empty title falls back to the
 * app's label and that a long toast uses LENGTH_LONG.
 */
package com.qualetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeBridgeTest {
	private Application app;
	private NotificationManager notifications;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Each test first gives the bridge a freshly created and resumed activity.
		AndroidNativeBridge.SetMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void scheduledNotificationFiresThroughAlarmAndCanBeCancelled() {
		AndroidNativeBridge.ScheduleNotification(7, 30, "Title", "Body");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

		// The alarm time is computed while the service runs, so the test bounds it by the clock
		// before and after. With 30 minutes, the trigger must lie between before + 1,800,000 ms
		// and after + 1,800,000 ms.
		long before = System.currentTimeMillis();
		Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
		long after = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60000L && alarm.getTriggerAtMs() <= after + 30 * 60000L);

		// Broadcasts the intent held by the alarm's PendingIntent, as the alarm does when it
		// fires, and idling the main looper lets the receiver run.
		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(7);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Body", shadowOf(notification).getContentText());

		// Cancelling by the same id removes both the posted notification and the pending alarm.
		AndroidNativeBridge.CancelNotification(7);
		assertNull(shadowOf(notifications).getNotification(7));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void emptyTitleFallsBackToAppLabel() {
		// Calls the receiver directly with an empty title, and the expected title is the app's
		// label.
		new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.kAction).putExtra("title", "").putExtra("body", "Body").putExtra("ID", 8));

		assertEquals("Super Skater", shadowOf(shadowOf(notifications).getNotification(8)).getContentTitle());
	}

	@Test
	public void toastShowsTextForLongDuration() {
		// true asks for the long duration.
		AndroidNativeBridge.ShowToastNotification("hi", true);

		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
