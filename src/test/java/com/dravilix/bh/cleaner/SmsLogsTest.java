/*
 * Drives the SMS History tab against messages that are 1, 20 and 100 days old, with 555 named
 * John. Each row reads as the name or number, then the message body.
 */
package com.dravilix.bh.cleaner;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;

import com.dravilix.bh.cleaner.fragments.FragmentHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmsLogsTest {

	private View screen;

	@Before
	public void setUp() {
		Host.start();
		Host.insert("content://com.android.contacts/phone_lookup", "number", "555", "display_name", "John");
		long now = System.currentTimeMillis();
		Host.insert("content://sms", "address", "555", "body", "see you", "date", now - Host.DAY);
		Host.insert("content://sms", "address", "777", "body", "code 1234", "date", now - 20 * Host.DAY);
		Host.insert("content://sms", "address", "888", "body", "old news", "date", now - 100 * Host.DAY);
		FragmentHandler cleaner = Robolectric.setupActivity(FragmentHandler.class);
		screen = cleaner.getWindow().getDecorView();
		Host.tap(screen, "SMS History");
	}

	private void showLast30Days() {
		((Spinner) screen.findViewById(R.id.spinnerFilter)).setSelection(1);
		Host.settle();
	}

	@Test
	public void listsMessagesOfTheChosenRangeWithNameAndBody() {
		// The default range holds only the 1-day message.
		assertEquals(Arrays.asList("John | see you"), Host.rows(screen));

		// Position 1 adds the 20-day message. The 100-day message is never listed.
		showLast30Days();
		assertEquals(Arrays.asList("John | see you", "777 | code 1234"), Host.rows(screen));
	}

	@Test
	public void searchMatchesTheStartOfNameOrNumber() {
		showLast30Days();
		SearchView search = Host.find(screen, SearchView.class);

		// Upper-case JO still finds John, so the match ignores case.
		search.setQuery("JO", false);
		assertEquals(Arrays.asList("John | see you"), Host.rows(screen));
		search.setQuery("77", false);
		assertEquals(Arrays.asList("777 | code 1234"), Host.rows(screen));
	}

	@Test
	public void cleanDeletesTheTickedMessagesAndReloads() {
		showLast30Days();
		Host.tick(screen, 0);
		screen.findViewById(R.id.buttonClean).performClick();
		Host.settle();

		// 888 was never listed, so two messages stay in the provider.
		assertEquals(Arrays.asList("777 | code 1234"), Host.rows(screen));
		Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"), null,
				null, null, null);
		assertEquals(2, left.getCount());
		left.close();
	}
}
