/*
 * Runs the profiler screen's test parts and checks the result text, the score carried over to the
 * overview, sharing and the hiding of the testing overlay. runPart opens the profiler from the
 * third top bar each time, taps a part, waits until the share button is visible and the status
 * line names the saved total score, and returns the result text; the activity field must be set by
 * start() first. The second test empties the process list so one item fails while the others still
 * report.
 */
package com.dradator.sysmon.module.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;

import org.junit.Test;

import java.util.ArrayList;

public class ProfileViewTest extends SysmonTestBase {

	private MainActivity activity;

	/**
	 * Reads the text of view id inside the started activity's module content area.
	 */
	private String text(int id) {
		return text(activity.findViewById(R.id.moduleContentArea), id);
	}

	/** Taps the part, waits for the run's end and returns the results shown. */
	private String runPart(int part) throws Exception {
		activity.findViewById(R.id.topBar3).findViewById(R.id.topBarBtn1).performClick();
		tap(activity.findViewById(part));
		// The testing overlay is visible straight after the tap, before the run ends.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pfTestingShadow).getVisibility());
		// The share button comes back at the end of the run, when the score is saved.
		waitFor(() -> activity.findViewById(R.id.pfBtnShare).getVisibility() == View.VISIBLE
				&& text(R.id.pfTvStatus).equals("测试完毕！您的设备得分:"
						+ AppSettingData.getProfileTotalScore() + "分"));
		return text(R.id.pfTvProfileResult);
	}

	@Test
	public void eachPartRunsItsTestsAndTheScoreReachesTheOverview() throws Exception {
		activity = start();
		// Top-left runs the CPU test, top-right both storage tests and bottom-left the
		// everyday-application test.
		assertTrue(runPart(R.id.pfLeftTopPart).contains("CPU综合运算性能评估\n完成高密度算法用时:"));
		String disk = runPart(R.id.pfRightTopPart);
		assertTrue(disk.contains("存储器读速度测试\n小文件读取速度:"));
		assertTrue(disk.contains("存储器写速度测试\n稳定写入速度:"));
		assertTrue(runPart(R.id.pfLeftBottomPart).contains("常规应用程序执行性能评估\n完成测试用时:"));

		// The saved total after the three runs must appear on the overview with the 分 suffix.
		long score = AppSettingData.getProfileTotalScore();
		activity.findViewById(R.id.topBar1).findViewById(R.id.topBarBtn1).performClick();
		assertEquals(score + "分", text(R.id.ovTopProfileScore));

		activity.findViewById(R.id.topBar3).findViewById(R.id.topBarBtn1).performClick();
		activity.findViewById(R.id.pfBtnShare).performClick();
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file:///sdcard/pvshare.jpg", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("得分：" + score + "分"));
		activity.findViewById(R.id.pfBtnHideShadow).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.pfTestingShadow).getVisibility());
	}

	@Test
	public void allTestsGoOnPastAFailingItem() throws Exception {
		activity = start();
		// No running processes at all: the everyday-use test fails, the others still count.
		shadowOf(am).setProcesses(new ArrayList<>());
		String results = runPart(R.id.pfCenterPart);
		assertTrue(results.contains("CPU综合运算性能评估"));
		assertFalse(results.contains("常规应用程序执行性能评估"));
		assertTrue(results.contains("存储器读速度测试"));
		assertTrue(results.contains("存储器写速度测试"));
	}
}
