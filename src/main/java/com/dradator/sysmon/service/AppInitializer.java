/*
 * Startup steps that SysmonService.onCreate runs on a separate thread: they refresh process data,
 * hardware data and the cached app info, in that order.
 */
package com.dradator.sysmon.service;

import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.module.common.util.ProcessUtil;
import com.dradator.sysmon.module.hardware.HardwareService;

/**
 * 负责程序初始化的类
 *
 */
public class AppInitializer {

	public static final AppInitializer Instance = new AppInitializer();


	/**
	 * 程序初始化时执行该方法
	 */
	public void startUp() {
		
		ProcessUtil.refresh();
		HardwareService.Instance.refreshHardwareData();
		AppInfoService.Instance.refreshCachedAppInfo();
	}

}
