/*
 * Runs the scheduled cleanup and can arm a daily alarm to start it. When started, it walks the
 * history items plus an all-apps cache entry. For each item whose package-name preference is true,
 * it runs the deletion matching the item's type and posts a notification. It then stops itself.
 * schedule() sets a repeating RTC_WAKEUP alarm at 07:30 each day that starts this service.
 */
package com.dravilix.bh.cleaner.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.fragments.ScheduldeCleanerScreen;
import com.dravilix.bh.cleaner.utility.AppsCacheManager;
import com.dravilix.bh.cleaner.utility.UiUtility;
import com.dravilix.bh.cleaner.utility.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CleanupService extends Service {
	private static final boolean DEBUG = false;
	private static final long EVENTS_CHECK_INTERVAL = AlarmManager.INTERVAL_DAY; 
	private static final long EVENTS_CHECK_INTERVAL_DEBUG = 60000L;
	private static final int EVENT_CHECK_HOUR_OF_DAY = 7;
	private static final int EVENT_CHECK_MINUTE_OF_DAY = 30;
	/**
	 * Sent to the notification's screen as the "notifyId" extra; the notify call itself uses id 0.
	 */
	private final static int EVENT_NOTIFICATION_ID = 3909;
	private AppsCacheManager cacheManager;
	

	public CleanupService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Created before the check because the clear-all branch in deleteThread uses it. The whole
		// pass runs synchronously, so stopSelf(startId) ends the service right after.
		cacheManager = new AppsCacheManager(this);
		checkScheduledCache();
		stopSelf(startId);
	}
	
	/**
	 * Dispatches on the item's type string. A type matching none of the four branches deletes
	 * nothing but still posts the notification.
	 */
	private void deleteThread(AppInfo appInfo){
		if(appInfo.getType().equals(Utils.BROWSER_CACHED)){
			Utils.deleteBrowserHistory(this);
		} else if(appInfo.getType().equals(Utils.CLIPBOARD_CACHED)){
			Utils.deleteClipboard(this);
		} else if(appInfo.getType().equals(Utils.PLAY_CACHED)){
			Utils.deleteSuggest(this,appInfo);
		} else if(appInfo.getType().equals(Utils.CLEAR_ALL_CACHED)){
			cacheManager.deleteAppCacheThread();
		} 
		showNotification();
	}
	
	private void showNotification(){
		Intent notificationIntent = new Intent(this,
				ScheduldeCleanerScreen.class);
		notificationIntent.putExtra("notifyId", EVENT_NOTIFICATION_ID);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentIntent(contentIntent)
		.setContentText(getString(R.string.msg_notification));
		builder.setAutoCancel(false);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Called once per cleaned item, each time with id 0, so each new notification replaces the
		// previous one.
		notificationManager.notify(0, builder.getNotification());
	}
	CharSequence contentText ;
	private void checkScheduledCache(){
		// Any exception stops the remaining items and is only printed; onStart still stops the
		// service.
		try {
			List<AppInfo> appInfos = UiUtility.getHistoryItemsList(this);
			// Appended so the all-apps cache entry has its own preference check like the history
			// items.
			appInfos.add(UiUtility.getAllAppCacheInfo(this));
			for(AppInfo appInfo: appInfos){
				// The default of false means items with no saved preference are skipped.
				if(UiUtility.getSharedPreference(this, appInfo.getPackageName(), false)){
					deleteThread(appInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public static void schedule(Context context) {	
		Intent intent = new Intent(context, CleanupService.class);
		// The same context, request code and intent give the same PendingIntent, so cancel removes
		// any alarm set by an earlier call before a new one is registered.
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		alarm.cancel(pending);
		
		// Sets today at 07:30:00.000 local time. If schedule runs at 09:00, that time is already
		// past, and AlarmManager fires a past first trigger right away before repeating daily.
		Calendar c = new GregorianCalendar();
		c.set(Calendar.HOUR_OF_DAY, EVENT_CHECK_HOUR_OF_DAY);
		c.set(Calendar.MINUTE, EVENT_CHECK_MINUTE_OF_DAY);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), EVENTS_CHECK_INTERVAL, pending);
	}
	
}
