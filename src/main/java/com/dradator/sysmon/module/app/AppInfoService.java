/*
 * Holds a process-wide singleton that scans installed packages into a cached list of
 * AppInfoEntity. Each entry has the package name, source path, package-file size, label, version
 * name and an icon converted to a Bitmap. getAppData builds the cache lazily on first use, and
 * notifyAppChanged rebuilds it. A rebuild swaps in a new list rather than editing the old one, so
 * lists already handed out keep their old contents. showAppSetting opens the system detail page
 * for a package, trying an explicit settings component before the public details action.
 */
package com.dradator.sysmon.module.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.common.util.AppInfoUtil;
import com.dradator.sysmon.module.common.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoService {
    public static final AppInfoService Instance = new AppInfoService();

    /**
     * Null until the first refresh that has a context. A refresh without a context leaves it
     * unchanged, so getAppData can still return null.
     */
    private ArrayList<AppInfoEntity> cachedAppData;

    private AppInfoService() {

    }

    /**
     * Throws NameNotFoundException when the package is not installed; GET_META_DATA also fills the
     * metaData bundle.
     */
    public ApplicationInfo queryApplicationInfo(String packName) throws PackageManager.NameNotFoundException {
        Context ctx = Application.getContext();
        return ctx.getPackageManager().getApplicationInfo(packName,
                PackageManager.GET_META_DATA);
    }

    public void refreshCachedAppInfo() {
        Context ctx = Application.getContext();
        if (ctx != null) {

            PackageManager pm = ctx.getPackageManager();
            // Flags 0 asks only for the basic PackageInfo fields, which include applicationInfo
            // and versionName.
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            ArrayList<AppInfoEntity> ret = new ArrayList<AppInfoEntity>();

            // Any exception while building one entry is printed and skips only that package. The
            // list can therefore hold fewer entries than there are installed packages.
            for (PackageInfo packInfo : apps) {
                try {
                    ApplicationInfo app = packInfo.applicationInfo;

                    AppInfoEntity entity = new AppInfoEntity();
                    entity.setPackageName(app.packageName);
                    entity.setInstalledPath(app.publicSourceDir);
                    // File.length returns 0 when the file does not exist or cannot be read, so a
                    // size of 0 does not raise an error here.
                    long appSize = new File(app.publicSourceDir).length();
                    entity.setAppSize(appSize);
                    entity.setName(pm.getApplicationLabel(app).toString());
                    entity.setVersion(packInfo.versionName);
                    Drawable icon = AppInfoUtil.getAppIconByPackname(app.packageName);
                    Bitmap btmp = BitmapUtil.drawableToBitmap(icon);
                    entity.setAppIcon(btmp);
                    ret.add(entity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Assigned only after the whole scan, so readers of cachedAppData never see a
            // half-filled list.
            cachedAppData = ret;
        } else {
            Log.e("sync error", "context is null but invoked");
        }
    }

    /**
     * The first attempt names the settings component by class and sets both extra keys. If
     * startActivity throws, the second attempt uses the public details action with a package: URI,
     * and a failure there is only printed.
     */
    public void showAppSetting(Context ctx, String packName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packName);
            intent.putExtra("pkg", packName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri = Uri.fromParts("package", packName, null);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                ctx.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The first call runs the full scan on the caller's thread; CleanerService reaches this from a
     * worker thread.
     */
    public ArrayList<AppInfoEntity> getAppData() {
        if (cachedAppData == null) {
            refreshCachedAppInfo();
        }
        return cachedAppData;
    }

    /**
     * Rebuilds the cache unconditionally, whereas getAppData builds it only when it is absent.
     */
    public void notifyAppChanged() {
        refreshCachedAppInfo();
    }
}
