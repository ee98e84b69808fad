/*
 * Checks AppsCacheManager's total cache size against two packages whose sizes come from shadow
 * package stats. Each test prepares the manager through sizing, which puts the size method into
 * the manager's private packageSizeMethod field by reflection. sizing also records every
 * onCacheFinished total in totals. Host.settle then runs the work posted to the main looper before
 * the totals are read.
 */
package com.dravilix.bh.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;

import com.dravilix.bh.cleaner.utility.AppsCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDK 35 declares the size method only on PackageManager, where the manager's lookup doesn't
 * reach, so these tests hand it that method as an older platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsCacheManagerTest {

	private Context context;
	/**
	 * Holds one entry per finished total. It is fresh for each test, because JUnit makes a new
	 * instance of the class per test.
	 */
	private final List<Long> totals = new ArrayList<Long>();

	/** The app (500 bytes of cache) and a maps app with two launcher activities (1000 bytes). */
	@Before
	public void setUp() throws Exception {
		context = Host.start();
		PackageManager pm = context.getPackageManager();
		// The app's own package is fetched and added back so that it carries stats, here 500 bytes
		// of cache.
		PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		shadowOf(pm).addPackage(own, stats(own.packageName, 500));
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		maps.applicationInfo = new ApplicationInfo();
		shadowOf(pm).addPackage(maps, stats(maps.packageName, 1000));
		// Both launcher entries point at the same package. A total counted per activity would
		// therefore give 2500 instead of 1500.
		for (String name : new String[] { "Maps", "Navigation" }) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = maps.packageName;
			launcher.activityInfo.name = "com.example." + name;
			launcher.activityInfo.applicationInfo = maps.applicationInfo;
			shadowOf(pm).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		}
	}

	private static PackageStats stats(String packageName, long cacheSize) {
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		return stats;
	}

	private AppsCacheManager sizing(AppsCacheManager manager) throws Exception {
		// This name must match the manager's private field, or getDeclaredField throws.
		Field method = AppsCacheManager.class.getDeclaredField("packageSizeMethod");
		method.setAccessible(true);
		method.set(manager, PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class));
		manager.setOnCacheChangeListener(new AppsCacheManager.CacheListener() {
			public void onCacheFinished(long size) {
				totals.add(size);
			}

			public void onCacheReport(long size) {
			}
		});
		return manager;
	}

	@Test
	public void totalCountsEachAppOnce() throws Exception {
		sizing(new AppsCacheManager(context)).getTotalCacheSizeThread();
		Host.settle();
		// 500 + 1000, reported in a single finish call.
		assertEquals("[1500]", totals.toString());
	}

	@Test
	public void clearingWhileIdleLeavesTheNextTotalToFinish() throws Exception {
		AppsCacheManager manager = sizing(new AppsCacheManager(context));
		// The clear runs first while nothing is pending, and exactly one total is still expected
		// after settle.
		manager.deleteAppCacheThread();
		manager.getTotalCacheSizeThread();
		Host.settle();
		assertEquals(1, totals.size());
	}

	@Test
	public void aFailedSizeCallLeavesTheNextTotalToFinish() throws Exception {
		AppsCacheManager manager = new AppsCacheManager(context);
		// This call runs before sizing supplies the method and before any listener is set. The
		// call after it must still report exactly one total.
		manager.getTotalCacheSizeThread();
		sizing(manager).getTotalCacheSizeThread();
		Host.settle();
		assertEquals(1, totals.size());
	}
}
