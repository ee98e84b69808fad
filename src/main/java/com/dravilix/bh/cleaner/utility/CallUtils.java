/*
 * Reads and deletes call-log rows through the platform call log content provider. getCallDetails
 * queries calls newer than a cutoff that previousDate computes, builds one CallLogInfo per row,
 * fills in contact details through MessageUtils, and swaps the numeric type for a display label.
 * getCallListInfo builds three summary AppInfo items, one per call type, and each is counted by
 * its own full scan in getCallCountByType. The delete methods remove rows by name, row id or type;
 * two return the count the resolver reports and the type delete ignores it.
 */
package com.dravilix.bh.cleaner.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;

import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.CallLogInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallUtils {

	/**
	 * Display labels that getCallDetails passes to CallLogInfo.setType and getCallListInfo passes
	 * to AppInfo.setType.
	 */
	public static String MISSED_CALL = "Missed Call";
	public static String INCOMING_CALL = "Incoming Call";
	public static String OUTGOING_CALL = "Outgoing Call";

	/**
	 * The platform's numeric call type codes, which getCallListInfo passes to getCallCountByType.
	 */
	public static int MISSED_VALUE = CallLog.Calls.MISSED_TYPE;
	public static int INCOMING_VALUE = CallLog.Calls.INCOMING_TYPE;
	public static int OUTGOING_VALUE = CallLog.Calls.OUTGOING_TYPE;

	/**
	 * Moves the date back by the given days, keeping the time of day; for example, 30 gives the
	 * same moment 30 days earlier.
	 */
	public static Date previousDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, -days);
		return calendar.getTime();
	}

	public static ArrayList<CallLogInfo> getCallDetails(Context mcontext, int prev) {

		ArrayList<CallLogInfo> callLogInfos = new ArrayList<CallLogInfo>();
		try {
			// Selects rows whose date, in epoch milliseconds, is later than now minus prev days.
			// With prev 7, a call from eight days ago is left out. No sort order is given, so rows
			// come in the provider's default order.
			Cursor managedCursor = mcontext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "date>?",
					new String[] { String.valueOf(previousDate(new Date(), prev).getTime()) }, null);
			int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
			int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
			// Column indexes are looked up once, before the loop, and reused for every row.
			int id = managedCursor.getColumnIndex(BaseColumns._ID);
			String phNumber = null;
			String callType = null;
			String callDate = null;
			Date callDayTime = null;
			String callDuration = null;
			int idCall = 0;

			while (managedCursor.moveToNext()) {

				phNumber = managedCursor.getString(number);

				callType = managedCursor.getString(type);

				callDate = managedCursor.getString(date);
				// The date column is read as text holding epoch milliseconds, so it is parsed back
				// to a long.
				callDayTime = new Date(Long.valueOf(callDate));

				callDuration = managedCursor.getString(duration);

				idCall = managedCursor.getInt(id);

				String dir = null;
				// A type value that isn't numeric throws here; the catch below then ends the loop
				// and returns the rows gathered so far.
				int dircode = Integer.parseInt(callType);

				CallLogInfo callInfo = new CallLogInfo();
				callInfo.setDuration(callDuration);
				callInfo.setDate(callDayTime);
				callInfo.setNumber(phNumber);
				callInfo.setType(callType);
				callInfo.setId(idCall);
				// MessageUtils fills in the name and image, and the object it returns replaces
				// callInfo.
				callInfo = MessageUtils.getContactNameAndImage(mcontext, callInfo);

				// Types other than these three leave dir null, so the setType below stores null in
				// place of the raw code set earlier.
				switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					dir = OUTGOING_CALL;
					break;

				case CallLog.Calls.INCOMING_TYPE:
					dir = INCOMING_CALL;
					break;

				case CallLog.Calls.MISSED_TYPE:
					dir = MISSED_CALL;
					break;
				}

				callInfo.setType(dir);

				callLogInfos.add(callInfo);

			}
			managedCursor.close();

		} catch (Exception e) {

		}

		// After a failure the list holds the rows read before it, or is empty.
		return callLogInfos;
	}

	/**
	 * Counts the rows whose type equals tempType by reading every row's TYPE column, with no
	 * filter in the query, so each call is one full scan.
	 */
	public static int getCallCountByType(Context mcontext, int tempType) {

		int counter = 0;

		Cursor managedCursor = mcontext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		String callType = null;

		while (managedCursor.moveToNext()) {

			callType = managedCursor.getString(type);

			int dircode = Integer.parseInt(callType);
			if (dircode == tempType) {
				counter++;
			}

		}
		managedCursor.close();
		return counter;
	}

	public static List<AppInfo> getCallListInfo(Context context) {

		ArrayList<AppInfo> callTypes = new ArrayList<AppInfo>();

		AppInfo missed = new AppInfo();
		missed.setType(MISSED_CALL);
		// Items are added in the order missed, outgoing, incoming, and each one makes its own full
		// scan of the call log.
		missed.setCount(getCallCountByType(context, MISSED_VALUE));
		missed.setSelected(false);
		callTypes.add(missed);

		AppInfo outGoing = new AppInfo();
		outGoing.setType(OUTGOING_CALL);
		outGoing.setCount(getCallCountByType(context, OUTGOING_VALUE));
		outGoing.setSelected(false);
		callTypes.add(outGoing);

		AppInfo incoming = new AppInfo();
		incoming.setType(INCOMING_CALL);
		incoming.setCount(getCallCountByType(context, INCOMING_VALUE));
		incoming.setSelected(false);
		callTypes.add(incoming);

		return callTypes;
	}

	/**
	 * Deletes the rows whose name column equals name and returns how many were removed, or 0 if
	 * the delete throws.
	 */
	static int deleteCallLogByName(Context context, String name) {
		int i = 0;
		try {
			i = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "name=?", new String[] { name });
		} catch (Exception e) {

		}
		return i;
	}
	
	public static int deleteCallLogById(Context context, int id) {
		int i = 0;
		try {
			// The id is bound as a string argument to the _id selection. 0 comes back when nothing
			// matched or the delete threw.
			i = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?",
					new String[] { Integer.toString(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public static void deleteCallLogByType(Context context, int type) {

		Uri callUri = CallLog.Calls.CONTENT_URI;
		try {
			// The type code is written straight into the selection text, and the number of deleted
			// rows isn't returned.
			context.getContentResolver().delete(callUri, CallLog.Calls.TYPE + "=" + type, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
