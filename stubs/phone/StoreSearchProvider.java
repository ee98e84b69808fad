/*
 * Stand-in for the app store's recent-search provider, which Robolectric lacks: the platform's own
 * SearchRecentSuggestionsProvider, keeping the queries saved through SearchRecentSuggestions.
 */
package phone;

import android.content.SearchRecentSuggestionsProvider;

public class StoreSearchProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "com.android.vending.recentsearches";

	public StoreSearchProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
