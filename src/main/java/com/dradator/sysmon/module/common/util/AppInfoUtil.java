/*
 * Looks up an installed app's display label and icon by package name. Each method gets the
 * ApplicationInfo from AppInfoService and has the app context's PackageManager load the label or
 * icon from it.
 */
package com.dradator.sysmon.module.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.app.AppInfoService;

public class AppInfoUtil
{
	public static String getAppNameByPackname(String packName)
			throws PackageManager.NameNotFoundException
	{
		Context ctx = Application.getContext();
		PackageManager pm = ctx.getPackageManager();
		// loadLabel returns a CharSequence, so it is converted to a String here.
		ApplicationInfo appInfo = AppInfoService.Instance.queryApplicationInfo(packName);
		return appInfo.loadLabel(pm).toString();
	}

	public static Drawable getAppIconByPackname(String packName)
			throws PackageManager.NameNotFoundException
	{
		Context ctx = Application.getContext();
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo appInfo = AppInfoService.Instance.queryApplicationInfo(packName);
		return appInfo.loadIcon(pm);
	}
}
