package com.dravilix.bh.cleaner.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @category get cache size of individual app
 */
public class AppsCacheManager {

	Context mContext;
	private Method packageSizeMethod;//package size method
	boolean mNewApi = false;
	List<String> packageList = null;
	long cacheTotalSize = 0;
	boolean isFetchingCache = false;
	private CacheListener cacheListener;
	static boolean clearCacheResult;
	private boolean getCacheInterrupt;

	public AppsCacheManager(Context context) {
		mContext = context;
		getPackageSize();
	}

	public void setOnCacheChangeListener(CacheListener mCallback) {
		cacheListener = mCallback; // save the given callback for use later
	}

	/*interface to interact*/
	public interface CacheListener {
		public void onCacheFinished(long size);// cache calculation finished

		public void onCacheReport(long size);// report others to show progress job done
	}

	/**
	 * @category we are trying find queries Package size through both latest and by old way
	 */
	void getPackageSize() {
		// Tries the two-argument signature first (mNewApi false), then the one with an extra int
		// (mNewApi true). If both lookups fail, packageSizeMethod stays null.
		if (this.packageSizeMethod == null) {
			Class<?> packageManagerClass = mContext.getPackageManager().getClass();
			try {
				Method methodSize = packageManagerClass.getDeclaredMethod("getPackageSizeInfo",
						new Class[] { String.class, Class.forName("android.content.pm.IPackageStatsObserver") });
				methodSize.setAccessible(true);
				this.packageSizeMethod = methodSize;
				this.mNewApi = false;
			} catch (Exception ex) {

			}
		}
		if (this.packageSizeMethod == null) {
			Class<?> packageManagerClass = mContext.getPackageManager().getClass();
			try {
				Method methodSize = packageManagerClass.getDeclaredMethod("getPackageSizeInfo",
						new Class[] { String.class, Integer.TYPE, Class.forName("android.content.pm.IPackageStatsObserver") });
				methodSize.setAccessible(true);
				this.packageSizeMethod = methodSize;
				this.mNewApi = true;
			} catch (Exception e) {

			}
		}

	}


	/**
	 * @category Starts a new thread or clean all apps cache from system 
	 */
	public void deleteAppCacheThread() {
		// Stops a running size calculation at its next callback before freeing storage.
		interruptGetCacheSize();
		Thread deletingCache = new Thread(null, new Runnable() {
			public void run() {
				deleteAppCache(mContext);
			}
		}, "Start");
		deletingCache.start();
	}

	/**
	 * @category starts calculating the total cache size unless it is already running
	 */
	public synchronized void getTotalCacheSizeThread() {
		if (!this.isFetchingCache) {
			getPackageSize();
			getCacheSizeWorker();
		}
	}

	/**
	 * @category  package installed on device are keeped in pacakgeList for performing loop
	 */
	void getCacheSizeWorker() {
		this.cacheTotalSize = 0;
		// The list is rebuilt only when it is empty. A run stopped by an interrupt resumes on the
		// leftover packages, but the total still restarts at 0.
		if ((this.packageList == null) || (this.packageList.size() == 0)) {
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			this.packageList = new ArrayList<>();
			List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolveInfoList) {
				// A package with several launcher activities is added once, so it is sized once.
				if (!this.packageList.contains(resolveInfo.activityInfo.packageName))
					this.packageList.add(resolveInfo.activityInfo.packageName);
			}
		}
		if ((this.packageList != null) && (this.packageList.size() > 0)) {
			this.isFetchingCache = true;
			getCachePackageImpl();
		}
	}

	/* request single packageSize for calculation*/
	void getPackageCacheSizeItem(String packageName) {
		PacakageStats packageStats = new PacakageStats(mContext);
		if (this.mNewApi) {
			try {
				Method method = this.packageSizeMethod;
				PackageManager pm = mContext.getPackageManager();
				Object[] args = new Object[3];
				args[0] = packageName;
				// The extra int parameter of the newer signature gets 0.
				args[1] = Integer.valueOf(0);
				args[2] = packageStats;
				method.invoke(pm, args);
				return;
			} catch (Exception e) {
				// No callback will come, so the calculation stops here and can be started again.
				this.isFetchingCache = false;
				return;
			}
		} else {
			try {
				Method method = this.packageSizeMethod;
				PackageManager pm = mContext.getPackageManager();
				Object[] args = new Object[2];
				args[0] = packageName;
				args[1] = packageStats;
				method.invoke(pm, args);
			} catch (Exception e) {
				this.isFetchingCache = false;
			}
		}
	}

	/**
	 * @category request an interrupt when next callback from system on other thread come
	 */
	synchronized void interruptGetCacheSize() {
		// Only a running calculation is interrupted. It stays marked as fetching until its pending
		// callback consumes the interrupt, so getTotalCacheSizeThread can't start a second chain.
		if (this.isFetchingCache)
			this.getCacheInterrupt = true;
	}

	/**
	 * @category clears all apps cache from system
	 * @param passing context
	 * @return success or not
	 */
	public static boolean deleteAppCache(Context context) {
		
		if (context != null) {
			Method mFreeMethod;
			int targetMemorySize;
			PacakageData mPackageData;
			try {
                Class<?> cacheClazz = Class.forName("android.content.pm.PackageManager");
                mFreeMethod = cacheClazz.getDeclaredMethod("freeStorageAndNotify", new Class[]{
                        Long.TYPE,
                        Class.forName("android.content.pm.IPackageDataObserver")
                });
                mFreeMethod.setAccessible(true);
                targetMemorySize = Integer.MAX_VALUE;
                clearCacheResult = false;//check return status of clear
                mPackageData = new PacakageData();
            } catch (Exception e) {
                return false;
            }
            // The default of 1 MiB applies when nothing is stored, which is below 3 MiB (3145728),
            // so the first request runs too.
            long currentSpace = UiUtility.getTotalCacheSize(context, Utils.CLEAR_ALL_CACHED, 1024 * 1024);
            if (currentSpace < 1024 * 1024 * 3) {
                try {
                    mFreeMethod.invoke(context.getPackageManager(), new Object[]{
                            (long) targetMemorySize,
                            mPackageData
                    });
                } catch (Exception e) {
                    clearCacheResult = false;
                }
            }
            try {
                mFreeMethod.invoke(context.getPackageManager(), new Object[]{
                        800L * targetMemorySize,
                        mPackageData
                });
            } catch (Exception e) {
                clearCacheResult = false;
            }
            // This is whatever the flag holds when the second invoke returns. A PacakageData
            // callback arriving later does not change this return value.
            return clearCacheResult;
		}
		return false;
	}

	/*called for each package in turn to extract its size*/
	synchronized void getCachePackageImpl() {
		// Each package result comes back through PacakageStats.onGetStatsCompleted, which calls
		// this again. Packages are therefore sized one at a time, taking the head of packageList
		// each step until it is empty.
		if (this.getCacheInterrupt) {
            // An interrupt is consumed by the first callback after it is requested. The chain then
            // stops, leaving the rest of packageList for the next run.
            this.getCacheInterrupt = false;
            this.isFetchingCache = false;
        } else {
            if ((this.packageList != null) && (this.packageList.size() > 0)) {
                // Progress is reported only when the remaining count is a multiple of 10, for
                // example at 30, 20 and 10. The last 1 to 9 packages report only through
                // onCacheFinished.
                if ((this.packageList.size() % 10 == 0) && (this.cacheListener != null))
                    this.cacheListener.onCacheReport(this.cacheTotalSize);
                String packageName = this.packageList.get(0);
                this.packageList.remove(0);
                if (packageName != null)
                    getPackageCacheSizeItem(packageName);
                return;
            } else {
                if (this.cacheListener != null)
                    this.cacheListener.onCacheFinished(this.cacheTotalSize);
                this.isFetchingCache = false;
            }
        }

	}

	/* class which holds an interface of type packageObserver to provide callBacks*/
	public class PacakageStats extends IPackageStatsObserver.Stub {
		/**
		 * Non-static, so it adds to and advances the enclosing manager's cacheTotalSize and
		 * packageList.
		 */
		Context mContext;

		PacakageStats(Context context) {
			this.mContext = context;
		}

		@Override
		public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
			// On the newer signature, a cacheSize of exactly 12288 is left out of the total.
			if ((mNewApi) && (packageStats.cacheSize == 12288)) {
            } else {
                cacheTotalSize += packageStats.cacheSize;
            }
			getCachePackageImpl();
		}
	}

	/* class which holds an interface of type free memory to provide callBacks*/
	public static class PacakageData extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {
			clearCacheResult = true;
		}
	}
}
