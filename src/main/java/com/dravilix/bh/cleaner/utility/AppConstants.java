/*
 * Holds the tab titles for the history screens, in display order in TABS, and day counts for the
 * look-back windows.
 */
package com.dravilix.bh.cleaner.utility;

/**
 * @category History tabs for clean history
 */
public class AppConstants {

	public static String HISTORY_TAB = "History";
	public static String CALL_LOG_TAB = "Call Log";
	public static String MSG_LOG_TAB = "SMS History";

	public static String[] TABS = { HISTORY_TAB, CALL_LOG_TAB, MSG_LOG_TAB };

	public static int LAST_30_DAYS = 30;
	public static int LAST_90_DAYS = 90;
	public static int LAST_7DAYS = 7;

}
