/*
 * Reads and deletes SMS rows through the content resolver and fills in contact names and photos
 * from the contacts phone lookup. getMessageBody queries messages newer than a cutoff. For each
 * message it passes a temporary CallLogInfo through getContactNameAndImage and copies the name and
 * photo into an SMSData. deleteSMSById removes one message by the _id that getMessageBody stored.
 */
package com.dravilix.bh.cleaner.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.PhoneLookup;

import com.dravilix.bh.cleaner.CallLogInfo;
import com.dravilix.bh.cleaner.SMSData;

import java.util.ArrayList;
import java.util.Date;

public class MessageUtils {

	private static final Uri SMS_URI = Uri.parse("content://sms");

	/**
	 * Returns messages dated after days ago, each named after the contact that has its number. If
	 * anything fails, the messages collected so far are returned.
	 */
	public static ArrayList<SMSData> getMessageBody(Context context, int days) {

		ArrayList<SMSData> smsDatas = new ArrayList<SMSData>();
		try {
			// The cutoff is in milliseconds since the epoch, taken from CallUtils.previousDate and
			// compared with the provider's date column. A null cursor throws, the exception is
			// caught, and an empty list comes back.
			Cursor cursor = context.getContentResolver().query(SMS_URI, null, "date>?",
					new String[] { String.valueOf(CallUtils.previousDate(new Date(), days).getTime()) }, null);
			int id = cursor.getColumnIndex(BaseColumns._ID);
			int address = cursor.getColumnIndex("address");
			int body = cursor.getColumnIndex("body");

			while (cursor.moveToNext()) {
				CallLogInfo contact = new CallLogInfo();
				contact.setNumber(cursor.getString(address));
				// This runs one phone lookup query per message. A number with no matching contact
				// keeps a null name and image.
				contact = getContactNameAndImage(context, contact);

				SMSData smsData = new SMSData();
				smsData.setId(cursor.getInt(id));
				smsData.setNumber(contact.getNumber());
				smsData.setName(contact.getName());
				smsData.setContactImage(contact.getContactImage());
				smsData.setBody(cursor.getString(body));
				smsDatas.add(smsData);
			}
			cursor.close();

		} catch (Exception e) {

		}
		return smsDatas;
	}

	/**
	 * Sets the name and photo of the contact that has the number. The info comes back unchanged
	 * when no contact matches or the lookup fails.
	 */
	public static CallLogInfo getContactNameAndImage(Context context, CallLogInfo callLogInfo) {
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(callLogInfo.getNumber()));
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI }, null, null, null);
			// Only the first matching contact is used. Columns 0 and 1 follow the order of the
			// projection above.
			if (cursor.moveToFirst()) {
				callLogInfo.setName(cursor.getString(0));
				// A contact with no photo leaves contactImage as it was.
				if (cursor.getString(1) != null) {
					callLogInfo.setContactImage(Uri.parse(cursor.getString(1)));
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
		return callLogInfo;
	}

	public static int deleteSMSById(Context context, int id) {
		int i = 0;
		try {
			// Returns the number of rows deleted, or 0 when the delete throws.
			i = context.getContentResolver().delete(SMS_URI, "_id=?", new String[] { Integer.toString(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
