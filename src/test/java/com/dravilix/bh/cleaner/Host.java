/*
 * Sets up the Robolectric environment that every test shares, plus helpers that insert provider
 * rows, save store searches, and read or tap the list views. start must run before any activity is
 * built, so that AsyncTask work runs on the calling thread. settle then drains the main looper so
 * posted results and fragment changes land before any assertion.
 */
package com.dravilix.bh.cleaner;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import phone.Phone;
import phone.StoreSearchProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the tests run on: the stand-in providers, AsyncTasks run in place, and helpers that
 * read and tap the screen as a user would.
 */
final class Host {

	/**
	 * Milliseconds in a day, held as a long so that day offsets multiply without int overflow.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	static Context start() {
		// doInBackground runs inline on the caller, but results still post to the main looper and
		// wait for settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Phone.installProviders();
		return RuntimeEnvironment.getApplication();
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Uri insert(String uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			// Every value is stored in its String form, so a call type of 1 becomes "1". An odd
			// count of arguments throws on the last key.
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
	}

	/** Installs the store and saves the searches through the platform, as the store app does. */
	static void saveStoreSearches(Context context, String... queries) throws Exception {
		Phone.installStore();
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, StoreSearchProvider.AUTHORITY,
				StoreSearchProvider.DATABASE_MODE_QUERIES);
		for (String query : queries) {
			suggestions.saveRecentQuery(query, null);
		}
		// SearchRecentSuggestions writes on a background thread. waitForSave blocks until the
		// write is done, so the searches exist before the screen loads.
		Method waitForSave = SearchRecentSuggestions.class.getDeclaredMethod("waitForSave");
		waitForSave.setAccessible(true);
		waitForSave.invoke(suggestions);
	}

	/** Each row of the list as "name | detail", the detail left out when it is hidden. */
	static List<String> rows(View screen) {
		ListView listView = (ListView) screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Builds a new row view for each position instead of reading the one on screen.
			View row = listView.getAdapter().getView(i, null, listView);
			TextView detail = (TextView) row.findViewById(R.id.textViewCount);
			rows.add(((TextView) row.findViewById(R.id.txtAppName)).getText()
					+ (detail.getVisibility() == View.VISIBLE ? " | " + detail.getText() : ""));
		}
		return rows;
	}

	/** Taps the check box of the row at that position. */
	static void tick(View screen, int position) {
		ListView listView = (ListView) screen.findViewById(R.id.listView);
		// The click lands on a newly built check box, so it takes effect only through the listener
		// the adapter attaches to that view.
		listView.getAdapter().getView(position, null, listView).findViewById(R.id.checkBoxStatus).performClick();
	}

	/** Taps the view that shows the text, or its nearest clickable parent. */
	static void tap(View root, String text) {
		// Matches the full text exactly and takes the first hit in depth-first order. If nothing
		// matches, view is null and the loop throws.
		View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	static <T extends View> T find(View root, Class<T> type) {
		// Returns null when nothing matches, since cast accepts null.
		return type.cast(find(root, type::isInstance));
	}

	private static View find(View root, Predicate<View> wanted) {
		// The root is tested first, then its children in order, depth-first.
		if (wanted.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
