/*
 * Static helpers for a cleaner screen. They open other apps' history or settings screens through
 * intents, read privacy data as String arrays, clear that data, turn drawables into bitmaps and
 * report storage sizes. The privacy data is search suggestions exposed by an app's content
 * providers, browser visited history and clipboard text. Reading and clearing suggestions first
 * ask PackageManager for an AppInfo's declared providers, then talk to each provider authority
 * through ContentResolver or SearchRecentSuggestions. Most methods swallow exceptions and report
 * failure as null, false or 0 instead of throwing. There is no instance state.
 */
package com.dravilix.bh.cleaner.utility;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;
import android.util.Log;

import com.dravilix.bh.cleaner.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {
    /**
     * Tags for the cleanable categories. They are non-final statics, so a reassignment anywhere
     * changes the value every caller sees.
     */
    public static String PLAY_CACHED = "play";
    public static String CLIPBOARD_CACHED = "clipboard";
    public static String BROWSER_CACHED = "browser";
    public static String CLEAR_ALL_CACHED = "clear_all";

    /**
     * Opens the history page of the package named below, bringing an existing task forward. If
     * that package or page is missing, the ActivityNotFoundException is swallowed, so nothing
     * happens and the caller gets no signal.
     */
    public static void callChromeHistory(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setData(Uri.parse("about://history"));
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void callDownloads(final Context context) {
        Utils.switchToPackage(context, "com.android.providers.downloads.ui");
    }

    /**
     * Launches the launcher activity of pkg. When the package has no launcher entry, getClassName
     * returns "" and the intent fails to resolve, giving 0. A return of 1 only means startActivity
     * returned without that exception.
     */
    public static int switchToPackage(Context mContext, String pkg) {
        Intent launchIntent = new Intent();
        launchIntent.setClassName(pkg, getClassName(mContext, pkg));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            mContext.startActivity(launchIntent);
            return 1;
        } catch (ActivityNotFoundException e) {
            return 0;
        }
    }

    /**
     * Queries every MAIN/LAUNCHER activity on each call and returns the class name of the first
     * one whose package matches, or "" when none does.
     */
    public static String getClassName(Context mContext, String pkgName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = mContext.getPackageManager().queryIntentActivities(
            mainIntent, 0);

        for (ResolveInfo info : pkgAppsList) {
            if (info.activityInfo.packageName.equals(pkgName)) {
                return info.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * Falls back to 1 when context, package name or PackageManager is null, or when the lookup
     * throws, for example because the package is not installed. Callers cannot tell this default
     * from a real versionCode of 1.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 1;
        if (context != null) {
            final PackageManager packageManager = context.getPackageManager();
            if (packageName != null && packageManager != null) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    versionCode = packageInfo.versionCode;
                } catch (final Exception ignored) {
                }
            }
        }
        return versionCode;
    }

    /**
     * Reports true only when startActivity returned. A missing handler or any other exception
     * leaves false.
     */
    public static boolean callQuickSearchSetting(Context context) {
        boolean settingsOpened = false;
        if (context != null) {
            try {
                final Intent intent = new Intent("android.search.action.SEARCH_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
                settingsOpened = true;
            } catch (final Exception ignored) {
            }
        }

        return settingsOpened;
    }

    /**
     * Unlike the other launchers, this one catches nothing, so a missing component makes
     * startActivity throw to the caller.
     */
    public static void callGoogleSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
            "com.google.android.gms", "com.google.android.gms.common.settings.GoogleSettingsActivity"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    public static boolean callYouTubeSearchSetting(Context context) {
        boolean settingsOpened = false;
        if (context != null) {
            ComponentName componentName = null;
            int versionCode = 1;
            try {
                // getPackageVersionCode already catches its own failures, so an app that is not
                // installed gives 1 here, which fails the 3000 test below.
                versionCode = getPackageVersionCode(context, "com.google.android.youtube");
            } catch (Exception e) {
                return settingsOpened;
            }

            if (versionCode >= 3000) {
                final String packageName = "com.google.android.youtube";
                try {
                    componentName =
                        new ComponentName(packageName
                            , packageName + ".app.froyo.phone.SettingsActivity");
                } catch (final Exception ignored) {
                }
            }

            final Intent intent = new Intent();
            try {
                componentName =
                    new ComponentName("com.google.android.youtube",
                        "com.google.android.youtube.SettingsActivity");
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            try {
                intent.setComponent(componentName);
                intent.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);
                context.startActivity(intent);
            } catch (final Exception ignored) {
            }

            // settingsOpened reflects only this network-usage launch; the result of the settings
            // launch above is not recorded.
            try {
                final Intent anotherIntent = new Intent("android.intent.action.MANAGE_NETWORK_USAGE");
                anotherIntent.setPackage("com.google.android.youtube");
                anotherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(anotherIntent);
                settingsOpened = true;
            } catch (final Exception ignored) {
            }
        }
        return settingsOpened;
    }

    /**
     * Renders the drawable to a bitmap, then scales it with filtering. createScaledBitmap may hand
     * back its input when the size already matches. The identity check keeps recycle from
     * destroying the bitmap being returned. With dispose false, the intermediate bitmap is left to
     * the garbage collector.
     */
    public static Bitmap resizeDrawableBitmap(Drawable data, int newWidth, int newHeight, boolean dispose) {
        Bitmap bitmapOriginal = Utils.drawableToBitmap(data);
        Bitmap resizedBitmap =
            Bitmap.createScaledBitmap(bitmapOriginal, newWidth, newHeight, true);
        if (bitmapOriginal != resizedBitmap && dispose)
            bitmapOriginal.recycle();
        return resizedBitmap;
    }

    /**
     * Translucent drawables get ARGB_4444 so alpha survives at 2 bytes per pixel. Opaque ones get
     * RGB_565, which has no alpha channel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap.Config config;
        if (drawable.getOpacity() != PixelFormat.OPAQUE)
            config = Bitmap.Config.ARGB_4444;
        else
            config = Bitmap.Config.RGB_565;
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // rejecting a non-positive size, so such a drawable yields a 1x1 bitmap.
        Bitmap bitmap =
            Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap so the drawable fills the canvas. This changes the drawable's
        // own bounds for anyone else drawing it.
        drawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tries the package's declared providers in order and returns the first non-null answer from
     * getSuggestHistory, even an empty array. Null means the package lookup failed, no providers
     * are declared, or no provider answered.
     */
    public static String[] getHistoryRecords(Context mContext, AppInfo mApp) {
        try {
            final PackageManager packageManager = mContext.getPackageManager();
            final PackageInfo packageInfo =
                packageManager.getPackageInfo(mApp.getPackageName(), PackageManager.GET_PROVIDERS);
            final ProviderInfo[] providers = packageInfo.providers;
            int num = 0;
            if (providers != null) {
                try {
                    num = providers.length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (num > 0) {
                for (int j = 0; j < num; j++) {
                    String[] result = Utils.getSuggestHistory(mContext, providers[j].authority);
                    if (result != null) {
                        Log.e("Suggest history size", " " + result.length);
                        return result;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String[] getSuggestHistory(Context c, String authority) {
        String[] result = null;
        Cursor cursor = null;
        String type = null;
        Uri uri = null;
        ContentResolver resolver = null;

        try {
            uri = Uri.parse("content://" + authority + "/" + "search_suggest_query");
            resolver = c.getContentResolver();
        } catch (Exception ex) {
            return null;
        }

        // An IllegalArgumentException, such as an unknown URI, leaves type null, so the check
        // below returns null.
        try {
            type = resolver.getType(uri);
        } catch (final IllegalArgumentException iae) {
        } catch (Exception ex) {
            return result;
        }

        // Providers that report no MIME type for this URI are treated as having no suggestion
        // history.
        if (type == null) {
            return null;
        }

        boolean isSearchDir = false;
        try {
            isSearchDir = type.equalsIgnoreCase(SearchManager.SUGGEST_MIME_TYPE);
        } catch (final IllegalArgumentException iae) {
        } catch (Exception ex) {
        }

        if (isSearchDir) {
            String[] selectionArgs = null;
            String[] projection = null;
            try {
                selectionArgs = new String[]{""};
                // Expose the stored query column under the intent query column name
                projection = new String[]{"_id", "query AS suggest_intent_query"};
            } catch (final IllegalArgumentException iae) {
            } catch (Exception ex) {
            }

            try {
                // The query passes a null selection along with the one-element selectionArgs; the
                // provider decides what to match.
                cursor = resolver.query(uri, projection, null, selectionArgs, null);
                if (cursor == null) {
                    return null;
                }
            } catch (Exception ex) {
                return result;
            }

            try {
                // The array is sized to the row count and filled row by row. If the aliased column
                // is missing, getColumnIndex gives -1 and getString throws; the catch then closes
                // the cursor and returns null. For example, 3 rows give a 3-element array.
                result = new String[cursor.getCount()];
                final int queryColumn = cursor.getColumnIndex("suggest_intent_query");
                // With zero rows, moveToFirst fails and the loop does not run, so an empty array
                // comes back, which getHistoryRecords still accepts as a result.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    result[i] = cursor.getString(queryColumn);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                try {
                    cursor.close();
                    cursor = null;
                    ex.printStackTrace();
                } catch (Exception e) {
                }
                return null;
            }
        }
        return result;
    }

    /**
     * Calls the static Browser.getVisitedHistory through reflection, so the receiver argument is
     * ignored. If the method is absent or the call fails for any reason, the result is null.
     */
    public static String[] getBrowserHistory(Context c) {
        String[] result = null;
        try {
            Method m = Browser.class.getMethod("getVisitedHistory", ContentResolver.class);
            m.setAccessible(true);
            result = (String[]) m.invoke(Browser.class, c.getContentResolver());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns a one-element array holding the clipboard text. No text, empty text or any Throwable
     * gives null. Each getText call reads the clipboard again.
     */
    public static String[] getClipBoardData(Context mContext) {
        String[] result = null;
        try {
            final ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager.getText() != null) {
                int length = manager.getText().length();
                if (length > 0)
                    result = new String[]{manager.getText().toString()};
                else result = null;
            } else result = null;
        } catch (final Throwable ignored) {
            result = null;
        }
        return result;
    }

    /**
     * If the AppInfo carries its own suggestion authority, only that one is cleared, and nothing
     * there catches a failure. Otherwise the recent-query table of every provider the package
     * declares is cleared, each in its own try so that one failing provider does not stop the
     * rest.
     */
    public static void deleteSuggest(Context mContext, AppInfo mApp) {
        if (mApp.getSuggestAuthority() != null) {
            SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(mContext, mApp.getSuggestAuthority(), SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
        } else {
            if (mApp.getPackageName() != null) {
                ProviderInfo[] providers = null;
                try {
                    final PackageManager packageManager = mContext.getPackageManager();
                    final PackageInfo packageInfo =
                        packageManager.getPackageInfo(mApp.getPackageName(), PackageManager.GET_PROVIDERS);
                    providers = packageInfo.providers;
                } catch (Exception e) {
                    // A package that cannot be looked up ends the call silently.
                    return;
                }

                if (providers != null) {
                    for (ProviderInfo providerInfo : providers) {
                        try {
                            SearchRecentSuggestions suggestions =
                                new SearchRecentSuggestions(mContext, providerInfo.authority, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                            suggestions.clearHistory();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears saved searches first, then history. The result is true only if both returned. If
     * clearSearches throws, clearHistory is skipped.
     */
    public static boolean deleteBrowserHistory(Context mContext) {
        boolean isActionDone = false;
        if (mContext != null) {
            try {
                Browser.clearSearches(mContext.getContentResolver());
                Browser.clearHistory(mContext.getContentResolver());
                isActionDone = true;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        return isActionDone;
    }

    /**
     * Replaces the clip with an empty string instead of removing it. True means setText returned
     * without throwing.
     */
    public static boolean deleteClipboard(Context mContext) {
        boolean isActionDone = false;
        if (mContext != null) {
            try {
                final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("");
                isActionDone = true;
            } catch (final Throwable ignored) {
            }
        }
        return isActionDone;
    }

    /**
     * Public mutable counter starting at 0; no method here reads or changes it.
     */
    public static int totalSize = 0;

    /**
     * BigDecimal takes the exact binary value of the double, then rounds half-down to precision
     * places. For example, 1.5 with precision 0 gives "1", and 0.5 with precision 2 gives "0.50".
     */
    public static String formatDecimal(double val, int precision) {
        BigDecimal dec = new BigDecimal(val);
        dec = dec.setScale(precision, BigDecimal.ROUND_HALF_DOWN);
        return dec.toString();
    }

    /**
     * Uses 1024-based units with two decimals. For example, 1572864 bytes is at least 1048576, so
     * it is divided by 1048576 to give 1.5, shown as "1.50MB". 512 bytes gives "0.50KB". The last
     * branch always matches when reached, so the result is never empty, and negative sizes are
     * also shown in KB.
     */
    public static String getTotalFormattedSize(long size) {
        String result = "";
        final long kiloByte = 1024;
        final long megaByte = kiloByte * kiloByte;
        final long gigaByte = megaByte * kiloByte;

        if (size >= gigaByte) {
            result += formatDecimal(size / (double) (gigaByte), 2);
            result += "GB";
        } else if (size >= megaByte) {
            result += formatDecimal(size / (double) (megaByte), 2);
            result += "MB";
        } else if (size < megaByte) {
            result += formatDecimal(size / (double) (kiloByte), 2);
            result += "KB";
        }

        return result;
    }

    /**
     * Total bytes of the data partition, computed as block count times block size. Both values are
     * held as long before multiplying, so the product does not overflow int. The context parameter
     * is not used.
     */
    public static long getTotalPhoneStorageSize(Context context) {
        final File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize);
    }

    /**
     * Same computation for the external storage directory. StatFs throws IllegalArgumentException
     * when the path cannot be queried, for example when nothing is mounted there.
     */
    public static long getTotalSDCardStorageSize(Context context) {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize);
    }

    /**
     * Counts only the blocks StatFs reports as available to applications, which can be fewer than
     * the free blocks, times the block size.
     */
    public static long getAvailPhoneStorageSize(Context context) {
        final File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    /**
     * Available bytes on external storage, computed as on the data partition; it throws like the
     * total-size call when the path cannot be queried.
     */
    public static long getAvailSDCardStorageSize(Context context) {
        final File path = Environment.getExternalStorageDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }
}
