/*
 * Copies the "level" extra of each received broadcast, 0 when it is absent, into the shared
 * HardwareService batteryPercent field, which getHardwareData later reads.
 */
package com.dradator.sysmon.module.hardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		int level = intent.getIntExtra("level", 0);
		HardwareService.Instance.batteryPercent = level;
	}
}
