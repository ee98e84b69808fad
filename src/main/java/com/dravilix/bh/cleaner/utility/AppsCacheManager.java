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
	private Method methodSizePacakage;//package size method
	boolean mNewApi = false;
	List<String> pacakageList = null;
	long cacheTotalsize = 0;
	boolean isFetchingCache = false;
	private CacheListener cacheListener;
	static boolean clearCacheResult;
	private boolean getCacheInterpt;

	public AppsCacheManager(Context context) {
		mContext = context;
		getPackageSize();
	}

	public void setOnCacheCangeListener(CacheListener mCallback) {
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
		// (mNewApi true). If both lookups fail, methodSizePacakage stays null.
		if (this.methodSizePacakage == null) {
			Class<?> cache = mContext.getPackageManager().getClass();
			try {
				Method methodSize = cache.getDeclaredMethod("getPackageSizeInfo",
						new Class[] { String.class, Class.forName("android.content.pm.IPackageStatsObserver") });
				methodSize.setAccessible(true);
				this.methodSizePacakage = methodSize;
				this.mNewApi = false;
			} catch (Exception ex) {

			}
		}
		if (this.methodSizePacakage == null) {
			Class<?> cas = mContext.getPackageManager().getClass();
			try {
				Method methodSize = cas.getDeclaredMethod("getPackageSizeInfo",
						new Class[] { String.class, Integer.TYPE, Class.forName("android.content.pm.IPackageStatsObserver") });
				methodSize.setAccessible(true);
				this.methodSizePacakage = methodSize;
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
		this.cacheTotalsize = 0;
		// The list is rebuilt only when it is empty. A run stopped by an interrupt resumes on the
		// leftover packages, but the total still restarts at 0.
		if ((this.pacakageList == null) || (this.pacakageList.size() == 0)) {
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			this.pacakageList = new ArrayList<>();
			List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolveInfoList) {
				// A package with several launcher activities is added once, so it is sized once.
				if (!this.pacakageList.contains(resolveInfo.activityInfo.packageName))
					this.pacakageList.add(resolveInfo.activityInfo.packageName);
			}
		}
		if ((this.pacakageList != null) && (this.pacakageList.size() > 0)) {
			this.isFetchingCache = true;
			getCachePacakgeImpl();
		}
	}

	/* request single packageSize for calculation*/
	void getPackageCacheSizeItem(String packageName) {
		PacakageStats packageStats = new PacakageStats(mContext);
		if (this.mNewApi) {
			try {
				Method method = this.methodSizePacakage;
				PackageManager pm = mContext.getPackageManager();
				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = packageName;
				// The extra int parameter of the newer signature gets 0.
				arrayOfObject[1] = Integer.valueOf(0);
				arrayOfObject[2] = packageStats;
				method.invoke(pm, arrayOfObject);
				return;
			} catch (Exception e) {
				// No callback will come, so the calculation stops here and can be started again.
				this.isFetchingCache = false;
				return;
			}
		} else {
			try {
				Method method = this.methodSizePacakage;
				PackageManager pm = mContext.getPackageManager();
				Object[] arrayOfObject = new Object[2];
				arrayOfObject[0] = packageName;
				arrayOfObject[1] = packageStats;
				method.invoke(pm, arrayOfObject);
			} catch (Exception localException2) {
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
			this.getCacheInterpt = true;
	}

	/**
	 * @category clears all apps cache from system
	 * @param passing context
	 * @return success or not
	 */
	public static boolean deleteAppCache(Context context) {
		
		if (context != null) {
			Method mFreeMethod;
			int targetMounySize;
			PacakageData mPacakageData;
			try {
                Class<?> cacheClazz = Class.forName("android.content.pm.PackageManager");
                mFreeMethod = cacheClazz.getDeclaredMethod("freeStorageAndNotify", new Class[]{
                        Long.TYPE,
                        Class.forName("android.content.pm.IPackageDataObserver")
                });
                mFreeMethod.setAccessible(true);
                targetMounySize = Integer.MAX_VALUE;
                clearCacheResult = false;//check return status of clear
                mPacakageData = new PacakageData();
            } catch (Exception localException4) {
                return false;
            }
            // The default of 1 MiB applies when nothing is stored, which is below 3 MiB (3145728),
            // so the first request runs too.
            long currentSpace = UiUtility.getTotalCacheSize(context, Utils.CLEAR_ALL_CACHED, 1024 * 1024);
            if (currentSpace < 1024 * 1024 * 3) {
                try {
                    mFreeMethod.invoke(context.getPackageManager(), new Object[]{
                            Long.valueOf(targetMounySize).longValue(),
                            mPacakageData
                    });
                } catch (Exception localException1) {
                    clearCacheResult = false;
                }
            }
            try {
                mFreeMethod.invoke(context.getPackageManager(), new Object[]{
                        Long.valueOf(800 * Long.valueOf(targetMounySize)).longValue(),
                        mPacakageData
                });
            } catch (Exception localException3) {
                clearCacheResult = false;
            }
            // This is whatever the flag holds when the second invoke returns. A PacakageData
            // callback arriving later does not change this return value.
            return clearCacheResult;
		}
		return false;
	}

	/*called for each package in turn to extract its size*/
	synchronized void getCachePacakgeImpl() {
		// Each package result comes back through PacakageStats.onGetStatsCompleted, which calls
		// this again. Packages are therefore sized one at a time, taking the head of pacakageList
		// each step until it is empty.
		if (this.getCacheInterpt) {
            // An interrupt is consumed by the first callback after it is requested. The chain then
            // stops, leaving the rest of pacakageList for the next run.
            this.getCacheInterpt = false;
            this.isFetchingCache = false;
        } else {
            if ((this.pacakageList != null) && (this.pacakageList.size() > 0)) {
                // Progress is reported only when the remaining count is a multiple of 10, for
                // example at 30, 20 and 10. The last 1 to 9 packages report only through
                // onCacheFinished.
                if ((this.pacakageList.size() % 10 == 0) && (this.cacheListener != null))
                    this.cacheListener.onCacheReport(this.cacheTotalsize);
                String str = (String) this.pacakageList.get(0);
                this.pacakageList.remove(0);
                if (str != null)
                    getPackageCacheSizeItem(str);
                return;
            } else {
                if (this.cacheListener != null)
                    this.cacheListener.onCacheFinished(this.cacheTotalsize);
                this.isFetchingCache = false;
            }
        }

	}

	/* class which holds an interface of type packageObserver to provide callBacks*/
	public class PacakageStats extends IPackageStatsObserver.Stub {
		/**
		 * Non-static, so it adds to and advances the enclosing manager's cacheTotalsize and
		 * pacakageList.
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
                cacheTotalsize += packageStats.cacheSize;
            }
			getCachePacakgeImpl();
		}
	}

	/* class which holds an interface of type free memory to provide callBacks*/
	public static class PacakageData extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(String paramString, boolean succeeded) {
			clearCacheResult = true;
		}
	}
}
