/*
 * Drives the call log tab through the real FragmentHandler screen, using rows inserted into the
 * call log provider. setUp adds a contact named John for 555 and calls that are 1, 20, 60 and 200
 * days old, then opens the Call Log tab. The spinner position decides how far back the list
 * reaches. Each row reads as the name or number, then the date and the call type.
 */
package com.dravilix.bh.cleaner;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;

import com.dravilix.bh.cleaner.fragments.FragmentHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

	private Context context;
	/**
	 * Taken once, so the inserted dates and the dates expected by day() refer to the same
	 * instants.
	 */
	private long now = System.currentTimeMillis();
	private View screen;

	@Before
	public void setUp() {
		context = Host.start();
		Host.insert("content://com.android.contacts/phone_lookup", "number", "555", "display_name", "John");
		call("555", CallLog.Calls.INCOMING_TYPE, 1);
		call("777", CallLog.Calls.OUTGOING_TYPE, 20);
		call("888", CallLog.Calls.MISSED_TYPE, 60);
		call("999", CallLog.Calls.INCOMING_TYPE, 200);
		FragmentHandler cleaner = Robolectric.setupActivity(FragmentHandler.class);
		screen = cleaner.getWindow().getDecorView();
		Host.tap(screen, "Call Log");
	}

	private void call(String number, int type, int daysAgo) {
		// daysAgo times the long DAY is computed as a long, so 200 days cannot overflow.
		Host.insert("content://call_log/calls", "number", number, "type", type, "date", now - daysAgo * Host.DAY,
				"duration", 30);
	}

	private String day(int daysAgo) {
		return DateFormat.getMediumDateFormat(context).format(new Date(now - daysAgo * Host.DAY));
	}

	private void showLast(int position) {
		((Spinner) screen.findViewById(R.id.spinnerFilter)).setSelection(position);
		Host.settle();
	}

	private List<String> numbersLeft() {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "number");
		while (cursor.moveToNext()) {
			numbers.add(cursor.getString(cursor.getColumnIndex("number")));
		}
		cursor.close();
		return numbers;
	}

	@Test
	public void listsCallsOfTheChosenRangeWithNameDateAndType() {
		// In the default range only the 1-day call is listed, shown under John's name.
		assertEquals(Arrays.asList("John | " + day(1) + " Incoming Call"), Host.rows(screen));

		showLast(1);
		assertEquals(Arrays.asList("John | " + day(1) + " Incoming Call", "777 | " + day(20) + " Outgoing Call"),
				Host.rows(screen));

		// Position 2 reaches the 60-day call, which is listed third and last, but not the 200-day
		// call.
		showLast(2);
		assertEquals(3, Host.rows(screen).size());
		assertEquals("888 | " + day(60) + " Missed Call", Host.rows(screen).get(2));
	}

	@Test
	public void searchMatchesTheStartOfNameOrNumber() {
		showLast(2);
		SearchView search = Host.find(screen, SearchView.class);

		search.setQuery("jo", false);
		assertEquals(Arrays.asList("John | " + day(1) + " Incoming Call"), Host.rows(screen));
		search.setQuery("8", false);
		assertEquals(Arrays.asList("888 | " + day(60) + " Missed Call"), Host.rows(screen));
		// A name is matched on the name only, never on its number.
		search.setQuery("5", false);
		assertEquals(0, Host.rows(screen).size());
	}

	@Test
	public void cleanDeletesTheTickedCallsAndReloads() {
		showLast(2);
		// Row 1 is 777 in the list John, 777, 888.
		Host.tick(screen, 1);
		screen.findViewById(R.id.buttonClean).performClick();
		Host.settle();

		// Numbers are sorted as text. 999 was never listed, so it stays.
		assertEquals(Arrays.asList("555", "888", "999"), numbersLeft());
		assertEquals(2, Host.rows(screen).size());
	}

	@Test
	public void selectAllDuringASearchDeletesOnlyTheHits() {
		showLast(2);
		// Only 777 matches, so select-all ticks that row alone.
		Host.find(screen, SearchView.class).setQuery("7", false);
		screen.findViewById(R.id.checkBoxSelectAll).performClick();
		screen.findViewById(R.id.buttonClean).performClick();
		Host.settle();

		assertEquals(Arrays.asList("555", "888", "999"), numbersLeft());
	}
}
