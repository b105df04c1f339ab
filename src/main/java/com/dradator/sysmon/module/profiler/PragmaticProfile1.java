/*
 * Times ten rounds of loading process data, service data and refreshed app info, then turns the
 * elapsed time into a score. beginProfile runs on the calling thread between the optional
 * callbacks and stores the time in seconds, which getProfileResult shows and getItemScore inverts.
 */
package com.dradator.sysmon.module.profiler;

import android.util.Log;

import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.module.process.ProcessService;
import com.dradator.sysmon.module.service.ServiceService;

public class PragmaticProfile1 extends ProfileItemBase {
	

	private float costTime;
	
 
	
	@Override
	public void beginProfile() {
		if (onProfileBegin!=null){
			onProfileBegin.run();
		}

		/**
		 * 连接上这三个部件，看看需要跑完多长时间 1000/时间=得分
		 */
		long st=System.currentTimeMillis();
		for(int i=0;i<10;i++){ 
			ProcessService.Instance.getProcessesData(); 
			ServiceService.Instance.getServiceData();
			AppInfoService.Instance.refreshCachedAppInfo();
		}
		long et=System.currentTimeMillis();
		// Milliseconds to seconds, truncated to one decimal: 2345 ms gives 2.345, then 23.45, then
		// 23, then 2.3.
		costTime=(int)(((et-st)/1000.0f)*10)/10.0f;
		Log.i("profile spy",costTime+"ms");
		if (onProfileEnd!=null){
			onProfileEnd.run();
		}
	}
	

	@Override
	public String getProfilerName() {
		return "常规应用程序执行性能评估";
	}

	@Override
	public String getProfileResult() {
		
		return "完成测试用时:"+costTime+"s";
	}


	@Override
	public long getItemScore() {
		
		// 1000 divided by seconds, truncated: 2.3 s scores 434. A run under 0.1 s stores 0, and
		// 1000/0.0f is infinity, which the long cast turns into Long.MAX_VALUE.
		return (long)(1000/costTime);
	}

}
