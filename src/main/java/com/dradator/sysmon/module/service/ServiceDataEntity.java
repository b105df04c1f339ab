/*
 * Plain holder for one running service: ServiceService fills in the package, process, display
 * name, start time and icon. ServiceDataItemAdapter shows the name and icon and kills by package
 * name, and ServiceView opens app settings from the package name.
 */
package com.dradator.sysmon.module.service;

import android.graphics.Bitmap;

/**
 * 服务条目数据实体
 * 
 */
public class ServiceDataEntity {

    private String programName;
    private String processName;
    private String appPackageName;
    /**
     * Copied from RunningServiceInfo.activeSince by ServiceService.
     */
    private long startTime;
    private Bitmap icon;

    public String getProgramName() {
        return programName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setProgramName(String value) {
        this.programName = value;
    }

    public void setProcessName(String value) {
        this.processName = value;
    }

    public String getProcessName() {
        return processName;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

}
