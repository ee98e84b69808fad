/*
 * Covers the schedule screen and CleanupService: which choices are saved as boolean preferences,
 * the daily alarm that starts the service, and what the service cleans. Preferences are set
 * through UiUtility before a screen opens, so the list comes back with those rows ticked. The
 * alarm's saved intent is then used to start the service the same way the alarm would.
 */
package com.dravilix.bh.cleaner;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravilix.bh.cleaner.fragments.ScheduldeCleanerScreen;
import com.dravilix.bh.cleaner.service.CleanupService;
import com.dravilix.bh.cleaner.utility.UiUtility;
import com.dravilix.bh.cleaner.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Preference key of the clipboard row.
	 */
	private static final String CLIPBOARD_KEY = "com.android.clipboard";
	private Context context;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		context = Host.start();
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void scheduleSavesEachChoiceAndSetsTheDailyAlarm() {
		UiUtility.updateSharedPreference(context, CLIPBOARD_KEY, true);
		ScheduldeCleanerScreen schedule = Robolectric.setupActivity(ScheduldeCleanerScreen.class);
		Host.settle();
		View screen = schedule.getWindow().getDecorView();
		// No apps are installed, so only the clipboard and clear-all rows are listed.
		assertEquals(Arrays.asList("Clipboard", "Clear All Apps Cache"), Host.rows(screen));
		// The saved choice comes back ticked.
		assertTrue(((AppInfo) ((ListView) schedule.findViewById(R.id.listView)).getAdapter().getItem(0)).isSelected());

		// Ticking row 1, the clear-all row, is expected to save true under
		// UiUtility.CHROME_PACKAGE.
		Host.tick(screen, 1);
		Host.tap(screen, "Schedule Cleanup");

		assertTrue(UiUtility.getSharedPreference(context, CLIPBOARD_KEY, false));
		assertTrue(UiUtility.getSharedPreference(context, UiUtility.CHROME_PACKAGE, false));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Hour and minute in the default time zone. Minutes are not zero-padded, so the text reads
		// 7:30.
		assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(CleanupService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("Cleanup scheduled daily at 7:30", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWithNothingChosenCancelsNotificationsAndStopsTheService() {
		UiUtility.updateSharedPreference(context, CLIPBOARD_KEY, true);
		// A notification is posted before the screen opens, and going back must clear it.
		notifications.notify(0, new Notification());
		ScheduldeCleanerScreen schedule = Robolectric.setupActivity(ScheduldeCleanerScreen.class);
		Host.settle();

		// Unticks Clipboard, the only saved choice, which leaves nothing chosen.
		Host.tick(schedule.getWindow().getDecorView(), 0);
		schedule.onBackPressed();

		assertEquals(false, UiUtility.getSharedPreference(context, CLIPBOARD_KEY, true));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(CleanupService.class.getName(),
				shadowOf(schedule).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void alarmStartsTheServiceWhichCleansTheChosenItemsAndNotifies() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("secret");
		Host.saveStoreSearches(context, "maps");
		UiUtility.updateSharedPreference(context, CLIPBOARD_KEY, true);
		// The store is saved as not chosen, so its one search must survive the cleanup.
		UiUtility.updateSharedPreference(context, Phone.STORE_PACKAGE, false);
		CleanupService.schedule(context);

		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// Starts the service with the alarm's own intent, flags 0 and start id 1.
		CleanupService service = Robolectric.buildService(CleanupService.class, fired).create().startCommand(0, 1).get();

		assertEquals("", clipboard.getText().toString());
		AppInfo store = new AppInfo(Phone.STORE_PACKAGE, "Store");
		// One store search remains because the store was left unchosen.
		assertEquals(1, Utils.getHistoryRecords(context, store).length);
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("History Cleaner", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Scheduled cleanup done", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
