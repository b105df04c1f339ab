/*
 * Collects running services through ActivityManager and builds one ServiceDataEntity per service,
 * with its app name and icon. It leaves out this app's own package. This singleton is called by
 * ServiceView from a background thread, so the system queries and icon conversion stay off the UI
 * thread.
 */
package com.dradator.sysmon.module.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.common.util.AppInfoUtil;
import com.dradator.sysmon.module.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务服务<br>
 * 获取和处理服务数据
 * 
 * 
 */
public class ServiceService {

  /**
   * Upper bound passed to getRunningServices; services beyond the first 100 reported are not
   * listed.
   */
  private static final int MAX_RUNNING_SERVICES = 100;
  public static final ServiceService         Instance                  = new ServiceService();

  private ServiceService() {

  }

  /**
   * 获取服务数据
   * 
   * @return 除本程序外正在运行的服务列表
   */
  public List<ServiceDataEntity> getServiceData() {

    ActivityManager mAm = (ActivityManager) Application.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<RunningServiceInfo> srvs = mAm.getRunningServices(MAX_RUNNING_SERVICES);

    ArrayList<ServiceDataEntity> ret = new ArrayList<ServiceDataEntity>();

    for (RunningServiceInfo rap : srvs) {

      // Any exception while building one entry is printed and that entry skipped; the other
      // entries are still returned.
      try {
        ServiceDataEntity itemData = new ServiceDataEntity();
        String packName = rap.service.getPackageName();
        // A case-insensitive match against this app's own package name keeps the monitor out of
        // its own list.
        if (packName.equalsIgnoreCase("com.dradator.sysmon")) {
          continue;
        }
        itemData.setAppPackageName(packName);
        itemData.setProcessName(rap.process);
        itemData.setProgramName(AppInfoUtil.getAppNameByPackname(packName));
        itemData.setStartTime(rap.activeSince);
        // 获取图标
        itemData.setIcon(BitmapUtil.drawableToBitmap(AppInfoUtil.getAppIconByPackname(packName)));
        ret.add(itemData);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return ret;

  }
}
