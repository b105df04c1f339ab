/*
 * Checks the figures on the overview screen after a busy shell loop, a running package, free
 * memory and data-partition StatFs are set up through shadows and the start-up work is run
 * directly. No clean or profile run has happened yet, so the last-clean, cleaned-total and score
 * fields must show never cleaned, 0KB and 0.
 */
package com.dradator.sysmon.module.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.view.View;

import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.service.AppInitializer;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class OverviewViewTest extends SysmonTestBase {

	@Test
	public void showsTheDevicesFigures() throws Exception {
		// An endless shell loop keeps a real process busy, so the CPU percentage read later is
		// above zero.
		spawn("com.example.busy", "sh -c 'while :; do :; done'");
		run("com.example.busy", "Busy", "com.example.busy");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 300L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		// 2560 free and available blocks at the default 4096-byte block are 10485760 bytes, shown
		// as 10MB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 2560, 2560);

		MainActivity activity = start();
		// What SysmonService's start-up does; the Overview shows it when opened again.
		AppInitializer.Instance.startUp();
		// rescan runs after start-up and before the overview is opened, so the counts include the
		// process and packages set up above.
		rescan();
		activity.findViewById(R.id.topBar1).findViewById(R.id.topBarBtn1).performClick();

		View screen = activity.findViewById(R.id.moduleContentArea);
		String cpu = text(screen, R.id.ovCpuPercent);
		assertTrue(cpu, Integer.parseInt(cpu.replace("%", "")) > 0);
		assertTrue(text(screen, R.id.ovCpuSpeed).matches("\\d+MHz"));
		// One process from the single run call, and the 300 MB of free memory set on the shadow.
		assertEquals("1", text(screen, R.id.ovProcNum));
		assertEquals("300MB", text(screen, R.id.ovProcFreeRam));
		assertEquals("2", text(screen, R.id.ovAppNum));
		assertEquals("10MB", text(screen, R.id.ovFreeRom));
		assertEquals("从未清理", text(screen, R.id.ovCleanLastDate));
		assertEquals("0KB", text(screen, R.id.ovCleanTotalSize));
		assertEquals("0分", text(screen, R.id.ovTopProfileScore));
	}
}
