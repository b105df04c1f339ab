/*
 * Singleton that reads per-app cache sizes and asks the system to free cached data, both through
 * PackageManager methods looked up by reflection. getAllAppCacheInfo takes the app list from
 * AppInfoService and fires one asynchronous size query per app. It then waits on a latch that each
 * CacheStatsObserver reply, or each failed call, counts down once. Only apps that report success
 * with a nonzero cache are collected. clearAllAppCache makes its request on a new thread and runs
 * the caller's callback on that same thread, so UI callers must post back themselves.
 */
package com.dradator.sysmon.module.cleaner;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.app.AppInfoEntity;
import com.dradator.sysmon.module.app.AppInfoService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CleanerService {
    public static final CleanerService Instance = new CleanerService();

    /**
     * Blocks the calling thread for up to 60 seconds, so it must not run on the UI thread;
     * AppCacheView calls it from a worker thread.
     */
    public List<AppCacheItem> getAllAppCacheInfo() {
        ArrayList<AppInfoEntity> appInfos = AppInfoService.Instance.getAppData();
        // Observers add to this list from binder threads while it is being filled, so it is
        // synchronized.
        final List<AppCacheItem> ret = Collections.synchronizedList(new ArrayList<AppCacheItem>());
        // One count per app: each invoke that succeeds is counted down later in its observer's
        // finally block, and each one that throws is counted down in the catch below. The latch
        // therefore reaches zero once every app has either replied or failed.
        CountDownLatch latch = new CountDownLatch(appInfos.size());
        for (final AppInfoEntity aie : appInfos) {
            try {
                Context ctx = Application.getContext();
                PackageManager pm = ctx.getPackageManager();
                // getPackageSizeInfo is a hidden API, so it is called through reflection
                Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                method.invoke(pm, aie.getPackageName(), new CacheStatsObserver(latch, ret, aie));
            } catch (Exception e) {
                e.printStackTrace();
                latch.countDown();
            }
        }
        try {
            // The wait is capped at 60 seconds and the result is returned even if some apps never
            // replied, so the list can be incomplete; it is a copy, which late replies leave alone.
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("spy", "cache info collect end...");
        return new ArrayList<AppCacheItem>(ret);

    }

    /**
     * onEnd runs on the worker thread once invoke returns or throws; it does not wait for
     * onRemoveCompleted. A null onEnd is skipped.
     */
    public void clearAllAppCache(final Runnable onEnd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context ctx = Application.getContext();
                    PackageManager pm = ctx.getPackageManager();
                    Method freeStorageMethod = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                    // Asking for almost the whole data partition makes the system drop app caches
                    long freeSize = getEnvironmentSize() - 1;
                    freeStorageMethod.invoke(pm, freeSize, new IPackageDataObserver.Stub() {

                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded)
                                throws RemoteException {
                            // Only logs each package and whether it succeeded; nothing is passed
                            // back to the caller.
                            Log.i("spy", packageName + " <-" + succeeded);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (onEnd != null) {
                    onEnd.run();
                }

            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    public void getCachedSize(String packName, final Runnable onResult) throws Exception {
        Context ctx = Application.getContext();
        PackageManager pm = ctx.getPackageManager();
        Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        method.invoke(pm, packName, new IPackageStatsObserver.Stub() {

            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                    throws RemoteException {
                onResult.run();
            }
        });
    }

    /**
     * Returns the total size of the data partition in bytes, as block size times block count. For
     * example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes. blockSize is
     * widened to long first, so the product cannot overflow int.
     */
    private long getEnvironmentSize() {
        File dataDir = Environment.getDataDirectory();
        String path = dataDir.getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalSize = blockSize * stat.getBlockCount();
        return totalSize;

    }

    /**
     * One observer is created per app query. It carries the shared latch and result list, plus the
     * entity whose icon, name and package are copied into each item.
     */
    private static class CacheStatsObserver extends
            IPackageStatsObserver.Stub {

        private CountDownLatch latch;
        private List<AppCacheItem> ret;
        private AppInfoEntity appInfo;

        private CacheStatsObserver(CountDownLatch latch,
                List<AppCacheItem> ret, AppInfoEntity appInfo) {
            this.latch = latch;
            this.ret = ret;
            this.appInfo = appInfo;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            // The finally block counts down exactly once per reply, even if building the item
            // throws, so one bad reply cannot hold the latch until the timeout.
            try {
                if (succeeded) {
                    // Failed queries and apps with a zero cache add nothing, so they never appear
                    // in the list or in the total.
                    if (pStats.cacheSize > 0L) {
                        AppCacheItem item = new AppCacheItem();
                        item.setAppIcon(appInfo.getAppIcon());
                        item.setAppName(appInfo.getName());
                        item.setPackName(appInfo.getPackageName());
                        item.setCacheSize(pStats.cacheSize);
                        ret.add(item);
                    }

                }
                Log.i("spy", succeeded + "");
            } finally {
                latch.countDown();
            }
        }
    }
}
