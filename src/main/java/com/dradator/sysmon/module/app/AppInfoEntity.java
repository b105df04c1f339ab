/*
 * Plain mutable holder for one installed app, filled through its setters and read by the app list
 * adapter; every field stays null or zero until its setter runs.
 */
package com.dradator.sysmon.module.app;

import android.graphics.Bitmap;

/**
 * One installed app as shown in the app list.
 */
public class AppInfoEntity {

    private String packageName;
    private String installedPath;
    private long appSize;
    private String name;
    private String version;
    /**
     * Kept as a Bitmap, ready for the list row to draw.
     */
    private Bitmap appIcon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstalledPath(String installedPath) {
        this.installedPath = installedPath;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }
}
