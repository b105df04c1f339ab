/*
 * Holds one row of process data: names, package, CPU and memory text, memory size, a task flag,
 * whitelist and blacklist flags and a lazily reloaded icon. ProcessService fills it during a scan
 * and the list adapters read it; besides plain accessors, it parses the CPU percentage and joins
 * the package with the task activity name.
 */
package com.dradator.sysmon.module.process;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.dradator.sysmon.module.common.util.AppInfoUtil;
import com.dradator.sysmon.module.common.util.BitmapUtil;

import java.lang.ref.SoftReference;

public class ProcessDataEntity {

    private String programName;
    private String processName;
    private String cpuString;
    private String taskActivityName;
    private String memString;
    private long memSize;
    /**
     * Held softly so the garbage collector may drop the bitmap under memory pressure; getIcon
     * reloads it when needed.
     */
    private SoftReference<Bitmap> icon;
    private String appPackageName;
    private boolean isHaveTask;
    private boolean isWhiteItem;
    private boolean isBlackItem;

    public Bitmap getIcon() {
        // A cleared or recycled bitmap is rebuilt from the installed package's icon; if the
        // package is gone, the lookup fails and whatever the reference now holds, possibly null,
        // is returned.
        if (icon.get() == null || icon.get().isRecycled())
            try {
                Bitmap appIcon = BitmapUtil.drawableToBitmap(AppInfoUtil.getAppIconByPackname(appPackageName));
                setIcon(appIcon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return icon.get();
    }

    public void setIcon(Bitmap icon) {
        this.icon = new SoftReference<Bitmap>(icon);
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getCpuString() {
        return cpuString;
    }

    public int getCpuPersent() {
        int iRet = -1;
        try {
            // Takes the text before the first percent sign, so "12%" gives 12. Text without a
            // percent sign, or a null string, throws, is logged and yields -1, which callers treat
            // as no usage.
            String iStr = cpuString.substring(0, cpuString.indexOf("%"));
            iRet = Integer.parseInt(iStr);
        } catch (Exception e) {
            Log.e("warn", "getCpuPercent string parse error:" + cpuString);
        }
        return iRet;
    }

    public void setCpuString(String cpuString) {
        this.cpuString = cpuString;
    }

    public String getMemString() {
        return memString;
    }

    public void setMemString(String memString) {
        this.memString = memString;
    }

    public String getTaskActivityName() {
        // The stored name is the task's short class name, so it is appended to the package; for
        // example "com.example" plus ".Main" gives "com.example.Main".
        return appPackageName + taskActivityName;
    }

    public void setTaskActivityName(String taskActivityName) {
        this.taskActivityName = taskActivityName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public boolean isHaveTask() {
        return isHaveTask;
    }

    public void setHaveTask(boolean isHaveTask) {
        this.isHaveTask = isHaveTask;
    }

    public boolean isWhiteItem() {
        return isWhiteItem;
    }

    public void setWhiteItem(boolean isWhiteItem) {
        this.isWhiteItem = isWhiteItem;
    }

    public void setBlackItem(boolean isBlackItem) {
        this.isBlackItem = isBlackItem;
    }

    public boolean isBlackItem() {
        return isBlackItem;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }
}
