/*
 * Mutable holder for one app with a cache, filled through its setters and read through its getters
 * by the cleaner list; every field stays null or zero until its setter runs.
 */
package com.dradator.sysmon.module.cleaner;

import android.graphics.Bitmap;

/**
 * One app with a cache, as shown in the cleaner list; the size is in bytes.
 */
public class AppCacheItem {

    private Bitmap appIcon;
    private String appName;
    private String packName;
    /**
     * A long, so a cache larger than Integer.MAX_VALUE bytes still fits.
     */
    private long cacheSize;

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }
}
