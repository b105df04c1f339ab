/*
 * Singleton that scans running processes into ProcessDataEntity lists, filling names, icons, task
 * links, memory and CPU text, and applying the whitelist and blacklist settings. A full scan also
 * replaces a shared cache that getLastCache serves for up to 30 seconds. Other methods build the
 * blacklist list from stored package names and kill every non-whitelisted process, reporting the
 * memory freed.
 */
package com.dradator.sysmon.module.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.common.util.AppInfoUtil;
import com.dradator.sysmon.module.common.util.BitmapUtil;
import com.dradator.sysmon.module.common.util.ProcessSetting;
import com.dradator.sysmon.module.common.util.ProcessUtil;
import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProcessService {

    public static final ProcessService Instance = new ProcessService();
    /**
     * Upper bound on the running tasks fetched for matching processes to their base activities.
     */
    private static final int MAX_RUNNING_TASK = 100;
    /**
     * Time in milliseconds of the last refresh done by getLastCache; zero until the first one.
     */
    private long lastUpdate = 0;
    private List<ProcessDataEntity> lastCache;

    private ProcessService() {
    }

    public List<ProcessDataEntity> getProcessesData() {
        return internalGetProcessesData(false);
    }

    public List<ProcessDataEntity> getProcessesDataWithoutWhite() {
        return internalGetProcessesData(true);
    }

    public List<ProcessDataEntity> getBlacklistProcessData() {

        Set<String> blackPackNames = ProcessSetting.Instance.getBlackList();

        List<ProcessDataEntity> pde = new ArrayList<ProcessDataEntity>();

        // Each stored package becomes an entry with only package, icon and name set; uninstalled
        // packages throw during lookup and are left out.
        for (String pn : blackPackNames) {
            try {
                ProcessDataEntity item = new ProcessDataEntity();
                item.setAppPackageName(pn);

                Bitmap appIcon = BitmapUtil.drawableToBitmap(AppInfoUtil.getAppIconByPackname(pn));
                item.setIcon(appIcon);

                String appName = AppInfoUtil.getAppNameByPackname(pn);
                item.setProgramName(appName);
                pde.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("spy", "process black item not found in device,it may be deleted...");
            }
        }

        return pde;
    }

    public List<ProcessDataEntity> getLastCache() {

        // Rescans when nothing is cached or the last refresh is over 30 * 1000 ms old, so a call
        // 31 seconds after the previous refresh scans again.
        if (lastCache == null || System.currentTimeMillis() - lastUpdate > 30 * 1000) {
            lastCache = getProcessesData();
            lastUpdate = System.currentTimeMillis();
        }

        return lastCache;
    }

    public void killAllButWhite() {
        // This full scan also replaces the cache, and any blacklisted processes it kills under the
        // auto setting are left out of the list, so they are not counted below.
        List<ProcessDataEntity> ret = Instance.getProcessesData();
        long relSize = 0;
        for (ProcessDataEntity r : ret) {
            if (!r.isWhiteItem()) {
                String packName = r.getAppPackageName();
                ProcessUtil.killProcess(packName);
                // Freed memory is the sum of the killed entries' sizes in kilobytes, which is then
                // formatted for the toast.
                relSize += r.getMemSize();
            }
        }
        String s = SizeStringUtil.KB2MBCompactString(relSize);
        Toast.makeText(Application.getContext(), "释放内存:" + s, Toast.LENGTH_SHORT).show();

        Application.showKillAllButWhiteApp();
    }

    private List<ProcessDataEntity> internalGetProcessesData(boolean excludeWhite) {
        long st = System.currentTimeMillis();

        Context ctx = Application.getContext();

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> proccess = activityManager.getRunningAppProcesses();

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(MAX_RUNNING_TASK);

        ArrayList<ProcessDataEntity> ret = new ArrayList<ProcessDataEntity>();


        for (ActivityManager.RunningAppProcessInfo rap : proccess) {

            try {
                // Each process is built inside a try; any exception, including a package that
                // cannot be found, drops that entry silently rather than ending the scan.
                ProcessDataEntity itemData = new ProcessDataEntity();
                itemData.setProcessName(rap.processName);


                // Only the first package in the process is used, and processes of this app's own
                // package are skipped.
                String packName = rap.pkgList[0];

                if (packName.equalsIgnoreCase("com.dradator.sysmon")) {
                    continue;
                }

                // A blacklisted package is killed and left out only when automatic blacklist
                // handling is enabled; otherwise it is listed like any other.
                if (ProcessSetting.Instance.IsBlack(packName) && AppSettingData.isAutoAntiBlackApp()) {
                    ProcessUtil.killProcess(packName);
                    continue;
                }

                // Whitelisted packages are dropped from scans that exclude them and are otherwise
                // flagged, which the list adapter shows as a marker.
                if (ProcessSetting.Instance.IsWhite(packName)) {
                    if (excludeWhite)
                        continue;
                    itemData.setWhiteItem(true);
                }

                String programName = AppInfoUtil.getAppNameByPackname(packName);
                itemData.setProgramName(programName);

                Bitmap appIcon = BitmapUtil.drawableToBitmap(AppInfoUtil.getAppIconByPackname(packName));
                itemData.setIcon(appIcon);

                itemData.setAppPackageName(packName);

                // Without a matching task the entry cannot be launched; with one, the base
                // activity's short class name is stored for building the launch component.
                ActivityManager.RunningTaskInfo task = findRunningTaskInfo(packName, tasks);
                if (task == null) {
                    itemData.setHaveTask(false);
                } else {
                    itemData.setHaveTask(true);
                    itemData.setTaskActivityName(task.baseActivity.getShortClassName());
                }

                String memInfo = ProcessUtil.getMemInfoByName(itemData.getProcessName());
                // Memory text is parsed up to "K", e.g. "23456K" gives 23456; without "K" at
                // index 1 or later the size stays 0.
                int index = memInfo.indexOf("K");
                if (index >= 1) {
                    int memSize = Integer.parseInt(memInfo.substring(0, index));
                    itemData.setMemSize(memSize);
                }

                itemData.setCpuString(ProcessUtil.getCpuInfoByName(itemData.getProcessName()));

                ret.add(itemData);

            } catch (PackageManager.NameNotFoundException e) {
            }
            catch (Exception ex)
            {

            }
        }

        // Every full scan overwrites the shared cache, but does not update lastUpdate; scans that
        // excluded whitelisted items leave it alone.
        if (!excludeWhite)
            lastCache = ret;

        long et = System.currentTimeMillis();
        Log.i("spy", "internalGetProcessData cost " + (et - st) + "ms...");
        return ret;
    }

    private ActivityManager.RunningTaskInfo findRunningTaskInfo(String appPackName,
                                                                List<ActivityManager.RunningTaskInfo> data) {
        // Returns the first task whose base activity belongs to the package, or null when none
        // does.
        for (ActivityManager.RunningTaskInfo rti : data) {
            if (rti.baseActivity.getPackageName().equals(appPackName)) {
                return rti;
            }
        }
        return null;
    }
}
