/*
 * Builds the lists of AppInfo items the cleaner screens show, and reads and writes values in one
 * SharedPreferences file named after the app_name string. getHistoryItemsList and
 * getOtherItemsList look up each candidate package in the PackageManager and add an item only when
 * the lookup succeeds, so packages that aren't installed get no item. getAllAppCacheInfo returns
 * one fixed item of type Utils.CLEAR_ALL_CACHED. The preference helpers store booleans and longs
 * under keys the caller gives, and AppsCacheManager reads a size stored under
 * Utils.CLEAR_ALL_CACHED through getTotalCacheSize.
 */
package com.dravilix.bh.cleaner.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.R;

import java.util.ArrayList;

public class UiUtility {

	/**
	 * CHROME_PACKAGE through GOOGLE_PACKAGE are probed by getOtherItemsList. The last of these is
	 * found through an activity lookup rather than a package lookup.
	 */
	public static final String CHROME_PACKAGE = "com.android.chrome";
	public static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads.ui";
	public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	public static final String SEARCH_PACKAGE = "com.google.android.googlequicksearchbox";
	public static final String GOOGLE_PACKAGE = "com.google.android.gms";
	public static final String CACHE_PACKAGE = "fkcom.cache.app";

	public static ArrayList<AppInfo> getHistoryItemsList(Context context) {
		ArrayList<AppInfo> historyItems = new ArrayList<>();
		PackageManager mPackageManager = context.getPackageManager();
		/*to set icon size*/
		int iconDimension = context.getResources().getDimensionPixelSize(R.dimen.icon_dim);

		// One details label, reused by each history item that sets details text.
		String historyValue = context.getString(R.string.history_records);
		// A NameNotFoundException for the first browser package falls through to the second one.
		// If neither is installed, no browser item is added and the list starts with the clipboard
		// item.
		try {
			AppInfo browser = new AppInfo("com.google.android.browser", mPackageManager
					.getPackageInfo("com.google.android.browser", 0).applicationInfo.loadLabel(mPackageManager).toString().trim());
			browser.loadIconFromPackageName(mPackageManager, iconDimension);
			browser.setType(Utils.BROWSER_CACHED);
			browser.setDeleteDirect(true);
			historyItems.add(browser);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				AppInfo browser = new AppInfo("com.android.browser", mPackageManager.getPackageInfo("com.android.browser", 0).applicationInfo
						.loadLabel(mPackageManager).toString().trim());
				browser.loadIconFromPackageName(mPackageManager, iconDimension);
				browser.setDetailsInfo(historyValue);
				browser.setType(Utils.BROWSER_CACHED);
				browser.setDeleteDirect(true);
				historyItems.add(browser);
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		// The clipboard item needs no package lookup, so it is always added. The launcher icon
		// given to the constructor is then replaced by the clipboard drawable.
		AppInfo clipboard = new AppInfo(context.getResources().getDrawable(R.drawable.ic_launcher),
				context.getResources().getString(R.string.clip_board));
		clipboard.setPackageName("com.android.clipboard");
		clipboard.setDetailsInfo(historyValue);
		clipboard.setAppIcon(context.getResources().getDrawable(R.drawable.icon_clipboard));
		clipboard.setType(Utils.CLIPBOARD_CACHED);
		clipboard.setDeleteDirect(true);
		historyItems.add(clipboard);

		try {
			// Added last, and only if com.android.vending is installed. Otherwise the stack trace
			// is printed and the list is returned without it.
			AppInfo playStore = new AppInfo("com.android.vending", mPackageManager.getPackageInfo("com.android.vending", 0).applicationInfo
					.loadLabel(mPackageManager).toString().trim());
			playStore.loadIconFromPackageName(mPackageManager, iconDimension);
			playStore.setDetailsInfo(historyValue);
			playStore.setType(Utils.PLAY_CACHED);
			playStore.setDeleteDirect(true);
			historyItems.add(playStore);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Holds one to three items, in the order browser, clipboard, vending.
		return historyItems;
	}

	/**
	 * Needs no package lookup and is built the same way on every call.
	 */
	public static AppInfo getAllAppCacheInfo(Context context) {
		AppInfo appInfo = new AppInfo();
		appInfo.setAppName(context.getString(R.string.Clear_All_Apss_Cache));
		appInfo.setType(Utils.CLEAR_ALL_CACHED);
		appInfo.setPackageName(CHROME_PACKAGE);
		appInfo.setAppIcon(context.getResources().getDrawable(R.drawable.icon_cache));
		appInfo.setDeleteDirect(true);
		return appInfo;

	}

	/**
	 * Each candidate is looked up in its own try block, so a missing package skips only its own
	 * item and the remaining lookups still run.
	 */
	public static ArrayList<AppInfo> getOtherItemsList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int iconDimension = context.getResources().getDimensionPixelSize(R.dimen.icon_dim);

        ArrayList<AppInfo> otherItems = new ArrayList<AppInfo>();
        try {
            // The label is loaded through the package's applicationInfo and trimmed of surrounding
            // whitespace.
            AppInfo chromeInfo = new AppInfo(CHROME_PACKAGE, packageManager.getPackageInfo(CHROME_PACKAGE, 0).applicationInfo.loadLabel(packageManager).toString().trim());
            chromeInfo.loadIconFromPackageName(packageManager, iconDimension);
            chromeInfo.setSelected(false);
            otherItems.add(chromeInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            AppInfo downloadsInfo = new AppInfo(DOWNLOADS_PACKAGE, packageManager.getPackageInfo(DOWNLOADS_PACKAGE, 0).applicationInfo.loadLabel(packageManager).toString().trim());
            downloadsInfo.loadIconFromPackageName(packageManager, iconDimension);
            downloadsInfo.setSelected(false);
            otherItems.add(downloadsInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            AppInfo youtubeInfo = new AppInfo(YOUTUBE_PACKAGE, packageManager.getPackageInfo(YOUTUBE_PACKAGE, 0).applicationInfo.loadLabel(packageManager).toString().trim());
            youtubeInfo.loadIconFromPackageName(packageManager, iconDimension);
            youtubeInfo.setSelected(false);
            otherItems.add(youtubeInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            AppInfo searchInfo = new AppInfo(SEARCH_PACKAGE, packageManager.getPackageInfo(SEARCH_PACKAGE, 0).applicationInfo.loadLabel(packageManager).toString().trim());
            searchInfo.loadIconFromPackageName(packageManager, iconDimension);
            searchInfo.setSelected(false);
            otherItems.add(searchInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // This entry is found by the settings activity's ComponentName rather than by package,
            // and its icon and label come from that activity.
            ActivityInfo activitySettings = packageManager.getActivityInfo(
                    new ComponentName(GOOGLE_PACKAGE, "com.google.android.gms.common.settings.GoogleSettingsActivity"), 0);
            AppInfo searchInfo = new AppInfo(activitySettings.loadIcon(packageManager), (String) activitySettings.loadLabel(packageManager));
            searchInfo.setPackageName(GOOGLE_PACKAGE);
            searchInfo.setSelected(false);
            otherItems.add(searchInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero to five items, in the order the lookups run.
        return otherItems;
    }

	/**
	 * commit writes synchronously before returning. Every preference helper here opens the same
	 * file.
	 */
	public static void updateSharedPreference(Context mContext, String key, boolean value) {
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * value is the default returned when key has no stored boolean.
	 */
	public static boolean getSharedPreference(Context mContext, String key, boolean value) {
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
		return preferences.getBoolean(key, value);
	}

	/**
	 * Any exception while opening or writing the preferences is caught and ignored, and nothing
	 * reports the failure.
	 */
	public static void updateTotalCacheSize(Context context, String key, long value) {
		try {
			SharedPreferences mPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putLong(key, value);
			mEditor.commit();
		} catch (Exception localException) {
		}

	}

	/**
	 * value is the default for a missing key. AppsCacheManager passes 1024 * 1024 and compares the
	 * result with 3 * 1024 * 1024.
	 */
	public static long getTotalCacheSize(Context context, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return preferences.getLong(key, value);
	}
}
