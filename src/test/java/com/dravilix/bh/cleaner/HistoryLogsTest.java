/*
 * Checks the history tab, which FragmentHandler shows first, against apps installed through Phone,
 * store searches saved by Host, the clipboard, and storage figures from StatFs. openHistory starts
 * the activity and settles the looper so the list is loaded before any rows are read. Rows that
 * open another app, such as Chrome, come after the clear-all cache row.
 */
package com.dravilix.bh.cleaner;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilix.bh.cleaner.fragments.FragmentHandler;
import com.dravilix.bh.cleaner.utility.UiUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryLogsTest {

	private Context context;
	private ClipboardManager clipboard;

	@Before
	public void setUp() {
		context = Host.start();
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private FragmentHandler openHistory() {
		FragmentHandler cleaner = Robolectric.setupActivity(FragmentHandler.class);
		Host.settle();
		return cleaner;
	}

	@Test
	public void listsTheInstalledHistoryRowsInOrder() throws Exception {
		Phone.installApp("com.android.browser", "Browser");
		Phone.installApp(UiUtility.CHROME_PACKAGE, "Chrome");
		Host.saveStoreSearches(context, "maps", "mail");
		clipboard.setText("secret");

		// Store shows 2 because two searches were saved. Chrome is listed last, with its detail
		// hidden.
		assertEquals(Arrays.asList("Browser | 0 history records", "Clipboard | Has text", "Store | 2 history records",
				"Clear All Apps Cache", "Chrome"), Host.rows(openHistory().getWindow().getDecorView()));
	}

	@Test
	public void withNothingInstalledOnlyClipboardAndCacheRowsShow() {
		// With an empty clipboard the Clipboard row's detail is hidden, and no app rows appear.
		assertEquals(Arrays.asList("Clipboard", "Clear All Apps Cache"),
				Host.rows(openHistory().getWindow().getDecorView()));
	}

	@Test
	public void selectAllAndCleanClearsClipboardAndStoreSearches() throws Exception {
		Phone.installApp(UiUtility.CHROME_PACKAGE, "Chrome");
		Host.saveStoreSearches(context, "maps", "mail");
		clipboard.setText("secret");
		View screen = openHistory().getWindow().getDecorView();

		screen.findViewById(R.id.checkBoxSelectAll).performClick();
		// Only delete-direct rows follow select-all; the Chrome row opens an app instead.
		AppInfo chrome = (AppInfo) ((ListView) screen.findViewById(R.id.listView)).getAdapter().getItem(3);
		assertFalse(chrome.isSelected());
		screen.findViewById(R.id.buttonClean).performClick();
		Host.settle();

		// Cleaning empties the clipboard text, and that also hides the Clipboard row's detail.
		assertEquals("", clipboard.getText().toString());
		assertEquals(Arrays.asList("Clipboard", "Store | 0 history records", "Clear All Apps Cache", "Chrome"),
				Host.rows(screen));
	}

	@Test
	public void cleanActsOnlyOnTickedRows() throws Exception {
		Host.saveStoreSearches(context, "maps");
		clipboard.setText("secret");
		View screen = openHistory().getWindow().getDecorView();

		// Row 0 is Clipboard. The Store row stays unticked, so its one search survives.
		Host.tick(screen, 0);
		screen.findViewById(R.id.buttonClean).performClick();
		Host.settle();

		assertEquals("", clipboard.getText().toString());
		assertEquals(Arrays.asList("Clipboard", "Store | 1 history records", "Clear All Apps Cache"), Host.rows(screen));
	}

	@Test
	public void tappingAnAppRowOpensThatAppsScreen() {
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		String[] apps = { UiUtility.CHROME_PACKAGE, UiUtility.DOWNLOADS_PACKAGE, UiUtility.YOUTUBE_PACKAGE,
				UiUtility.SEARCH_PACKAGE, UiUtility.GOOGLE_PACKAGE };
		for (String app : apps) {
			Phone.installApp(app, app);
		}
		// Downloads gets a launcher activity so that its row can start it by component.
		ComponentName downloads = new ComponentName(UiUtility.DOWNLOADS_PACKAGE, "DownloadList");
		packages.addActivityIfNotPresent(downloads);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(downloads, launcher);
		// The Google row expects this settings activity to exist.
		ActivityInfo settings = new ActivityInfo();
		settings.packageName = UiUtility.GOOGLE_PACKAGE;
		settings.name = "com.google.android.gms.common.settings.GoogleSettingsActivity";
		settings.nonLocalizedLabel = "Google Settings";
		packages.addOrUpdateActivity(settings);
		FragmentHandler cleaner = openHistory();
		ListView listView = (ListView) cleaner.findViewById(R.id.listView);

		String[] opened = new String[apps.length];
		for (int i = 0; i < apps.length; i++) {
			// Rows 0 and 1 are the clipboard and clear-all rows.
			shadowOf(cleaner).clearNextStartedActivities();
			listView.performItemClick(null, i + 2, i + 2);
			// The last screen started is the one left showing.
			Intent started = shadowOf(cleaner).getNextStartedActivity();
			// An intent with a component is recorded as package/class, which flattenToShortString
			// shortens to a leading dot for a class inside the package. An intent without a
			// component is recorded as package and action, with null when no package is set.
			opened[i] = started.getComponent() != null ? started.getComponent().flattenToShortString()
					: started.getPackage() + " " + started.getAction();
		}
		// Search is opened by its action alone, so its package reads null.
		assertEquals(Arrays.asList(UiUtility.CHROME_PACKAGE + " " + Intent.ACTION_VIEW,
				UiUtility.DOWNLOADS_PACKAGE + "/DownloadList",
				UiUtility.YOUTUBE_PACKAGE + " android.intent.action.MANAGE_NETWORK_USAGE",
				"null android.search.action.SEARCH_SETTINGS",
				UiUtility.GOOGLE_PACKAGE + "/.common.settings.GoogleSettingsActivity"), Arrays.asList(opened));
	}

	@Test
	public void storageBarShowsFreeAndTotalPhoneStorage() {
		// Robolectric's StatFs uses 4096-byte blocks. 250 available blocks are 1,024,000 bytes,
		// shown as 1000.00KB. 1000 blocks are 4,096,000 bytes, shown as 3.91MB. The bar shows 250
		// of 1000 as 25.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
		View screen = openHistory().getWindow().getDecorView();

		assertEquals("Avail Space:\n1000.00KB", ((TextView) screen.findViewById(R.id.textViewAvail)).getText().toString());
		assertEquals("Total Space:\n 3.91MB", ((TextView) screen.findViewById(R.id.textViewTotal)).getText().toString());
		assertEquals(25, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
	}
}
