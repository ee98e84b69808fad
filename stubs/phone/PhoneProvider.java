/*
 * Stand-in for the phone's own call log, SMS and contacts providers, which Robolectric lacks.
 * Each keeps one SQLite table in memory; query, insert and delete hand the caller's projection,
 * selection and arguments to SQLite. Rows are only what callers insert.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneProvider extends ContentProvider {

	private final String columns;
	private SQLiteDatabase db;

	PhoneProvider(String columns) {
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Like the phone's providers, newest first unless the caller orders otherwise.
		return db.query("rows", projection, selection, selectionArgs, null, null, sortOrder != null ? sortOrder : "date DESC");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("rows", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("rows", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("rows", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Authority call_log, content://call_log/calls. */
	public static class CallLog extends PhoneProvider {
		public CallLog() {
			super("number TEXT, type INTEGER, date INTEGER, duration INTEGER, name TEXT");
		}
	}

	/** Authority sms, content://sms. */
	public static class Sms extends PhoneProvider {
		public Sms() {
			super("address TEXT, body TEXT, date INTEGER");
		}
	}

	/**
	 * Authority com.android.contacts. Contacts are inserted with number, display_name and
	 * photo_uri; content://com.android.contacts/phone_lookup/NUMBER answers the contact that has
	 * that number.
	 */
	public static class Contacts extends PhoneProvider {
		public Contacts() {
			super("number TEXT, display_name TEXT, photo_uri TEXT");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The caller's selection and order are replaced. The number must equal the stored text
			// exactly, whereas the platform's phone lookup compares numbers loosely.
			return super.query(uri, projection, "number=?", new String[] { uri.getLastPathSegment() }, "_id");
		}
	}
}
