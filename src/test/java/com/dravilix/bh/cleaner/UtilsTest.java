/*
 * Robolectric tests of the cleaner's call-log and storage helpers. Each test first seeds state
 * through Host or Phone, then checks what CallUtils or Utils report. Covered are the per-type call
 * summary and deleting by type, matching calls to contacts by number, size formatting, storage
 * figures taken from registered StatFs stats, and history for a package that owns no providers.
 * setUp gives every test a fresh context before it runs.
 */
package com.dravilix.bh.cleaner;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;

import com.dravilix.bh.cleaner.utility.CallUtils;
import com.dravilix.bh.cleaner.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private Context context;

	@Before
	public void setUp() {
		context = Host.start();
	}

	private void call(String number, int type) {
		// Every seeded call gets the current time and a duration of 5, so tests differ only in
		// number and type.
		Host.insert("content://call_log/calls", "number", number, "type", type, "date", System.currentTimeMillis(),
				"duration", 5);
	}

	private String counts() {
		StringBuilder counts = new StringBuilder();
		for (AppInfo info : CallUtils.getCallListInfo(context)) {
			counts.append(info.getType()).append('=').append(info.getCount()).append(' ');
		}
		// trim drops the trailing space, so the result reads like "Missed Call=2 Outgoing Call=1".
		// Types appear in the order getCallListInfo returns them.
		return counts.toString().trim();
	}

	@Test
	public void callListInfoCountsEachTypeAndDeleteByTypeRemovesOnlyThatType() {
		call("1", CallLog.Calls.MISSED_TYPE);
		call("2", CallLog.Calls.MISSED_TYPE);
		call("3", CallLog.Calls.OUTGOING_TYPE);
		call("4", CallLog.Calls.INCOMING_TYPE);
		// Two missed calls, one outgoing and one incoming are seeded, and each type is counted
		// separately.
		assertEquals("Missed Call=2 Outgoing Call=1 Incoming Call=1", counts());

		CallUtils.deleteCallLogByType(context, CallUtils.MISSED_VALUE);
		// Missed Call stays in the summary with a count of 0, and the other types are untouched.
		assertEquals("Missed Call=0 Outgoing Call=1 Incoming Call=1", counts());
	}

	@Test
	public void callsCarryTheNameAndPhotoOfTheContactWithThatNumber() {
		Host.insert("content://com.android.contacts/phone_lookup", "number", "+1 555", "display_name", "John",
				"photo_uri", "content://com.android.contacts/contacts/1/photo");
		call("777", CallLog.Calls.INCOMING_TYPE);
		call("+1 555", CallLog.Calls.INCOMING_TYPE);

		List<CallLogInfo> calls = CallUtils.getCallDetails(context, 7);
		// Both calls may share a timestamp, so their order in the result is not fixed. The contact
		// and the stranger are therefore picked by number rather than by position.
		CallLogInfo contact = calls.get(0).getNumber().equals("777") ? calls.get(1) : calls.get(0);
		CallLogInfo stranger = calls.get(0).getNumber().equals("777") ? calls.get(0) : calls.get(1);
		assertEquals("John", contact.getName());
		assertEquals(Uri.parse("content://com.android.contacts/contacts/1/photo"), contact.getContactImage());
		// No contact row has the number 777, so both its name and its photo stay null.
		assertNull(stranger.getName());
		assertNull(stranger.getContactImage());
	}

	@Test
	public void formattedSizeUsesTheLargestUnitReachedAndKilobytesBelowThat() {
		// 512 / 1024 = 0.5 is printed with two decimals, so a size under one kilobyte still shows
		// in KB.
		assertEquals("0.50KB", Utils.getTotalFormattedSize(512));
		assertEquals("1.50KB", Utils.getTotalFormattedSize(1536));
		assertEquals("3.00MB", Utils.getTotalFormattedSize(3L * 1024 * 1024));
		assertEquals("5.00GB", Utils.getTotalFormattedSize(5L * 1024 * 1024 * 1024));
	}

	@Test
	public void storageSizesComeFromThePlatformStatFs() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 300000, 250000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);

		// ShadowStatFs reports a block size of 4096, so each expected value is a block count times
		// 4096. Total uses the first count. Available uses the third count (250000), not the free
		// count (300000).
		assertEquals(4096L * 1000000, Utils.getTotalPhoneStorageSize(context));
		assertEquals(4096L * 250000, Utils.getAvailPhoneStorageSize(context));
		assertEquals(4096L * 100, Utils.getTotalSDCardStorageSize(context));
		assertEquals(4096L * 30, Utils.getAvailSDCardStorageSize(context));
	}

	@Test
	public void historyRecordsAreNullForAPackageWithoutProviders() {
		// The package gets a label but owns no providers.
		Phone.installApp("com.example.notes", "Notes");

		assertNull(Utils.getHistoryRecords(context, new AppInfo("com.example.notes", "Notes")));
	}
}
