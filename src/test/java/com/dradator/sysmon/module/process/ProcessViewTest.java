/*
 * Exercises the process list screen: processes are registered with the shadow activity manager,
 * listed, killed singly, all at once or by secure kill, sorted into white and black lists through
 * a long-press menu, and refreshed by SysmonService. The activity and list fields are set by open
 * and read by listed, row and menu, so open must run first in each test that uses them. Kills are
 * observed through the shadow's last background package and settings pages through the pkg extra
 * of the next started intent. The colour test instead builds a ProcessDataItemAdapter directly
 * over entities made by hand.
 */
package com.dradator.sysmon.module.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.module.common.util.ProcessSetting;
import com.dradator.sysmon.module.common.util.ProcessUtil;
import com.dradator.sysmon.service.SysmonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProcessViewTest extends SysmonTestBase {

	private MainActivity activity;
	private ListView list;

	/**
	 * Refreshes ProcessUtil and rescans before opening the list from the second button of the
	 * first top bar, so the first scan sees the processes the test registered.
	 */
	private void open() throws Exception {
		activity = start();
		ProcessUtil.refresh();
		rescan();
		activity.findViewById(R.id.topBar1).findViewById(R.id.topBarBtn2).performClick();
		list = (ListView) activity.findViewById(R.id.lvProcList);
	}

	/**
	 * Program names in adapter order; the tests wait on its size or contents after open, so it is
	 * read repeatedly.
	 */
	private List<String> listed() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ProcessDataEntity) list.getAdapter().getItem(i)).getProgramName());
		}
		return names;
	}

	/**
	 * A real long press on the row (finger down, held past the timeout, lifted) shows the menu and
	 * starts nothing; then the menu entry.
	 */
	private void menu(int position, int entry) {
		// Idling first lets the ListView lay out its children; getChildAt takes the on-screen
		// index, hence the subtraction of the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch lands one pixel in from the row's left edge, at its vertical middle.
		float x = shown.getLeft() + 1, y = shown.getTop() + shown.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding 200 ms past the long-press timeout lets the long press fire before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No activity may start, so the lift was not also taken as a tap on the row.
		assertNull(shadowOf(app).getNextStartedActivity());
		// entry indexes the dialog's list: these tests use 0 for the settings page, 1 for the
		// white list, 2 for the black list and 3 for clearing both.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
	}

	/**
	 * Builds a fresh row view for position with no recycled view, so it reflects the adapter's
	 * current data even for rows not on screen.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsProcessesWithTopFiguresAndKills() throws Exception {
		spawn("com.example.mail", "sleep 60");
		run("com.example.mail", "Mail", "com.example.mail");
		run("com.example.maps", "Maps", "com.example.maps");
		// The app's own process is run too but must not be listed, leaving Mail and Maps.
		run("com.dradator.sysmon", "sysmon", "com.dradator.sysmon");
		open();
		waitFor(() -> listed().size() == 2);
		assertEquals(Arrays.asList("Mail", "Maps"), listed());

		// Memory and CPU come from top's row of the process of that name: "1284K" is 1284 KB.
		ProcessDataEntity mail = (ProcessDataEntity) list.getAdapter().getItem(0);
		String rss = ProcessUtil.getMemInfoByName("com.example.mail");
		assertEquals(Long.parseLong(rss.replace("K", "")), mail.getMemSize());
		assertEquals(ProcessUtil.getCpuInfoByName("com.example.mail"), mail.getCpuString());
		assertTrue(((TextView) row(0).findViewById(R.id.plTvProcTip)).getText().toString()
				.matches("[0-9.]+(KB|MB)"));
		// Maps was not spawned, so top has no row for it and its memory reads 0.
		assertEquals(0, ((ProcessDataEntity) list.getAdapter().getItem(1)).getMemSize());
		assertTrue(row(0).findViewById(R.id.plIvProcIcon) != null);

		// Killing Maps from its row kills its package and removes it from the list at once.
		row(1).findViewById(R.id.plBtnKill).performClick();
		assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
		assertEquals(Arrays.asList("Mail"), listed());

		activity.findViewById(R.id.plBtnKillAll).performClick();
		assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("热启动释放内存:"));

		// SysmonService's refresh every 5 s brings a newly started process into the list (hiding
		// the white list makes each refresh scan anew).
		activity.findViewById(R.id.plBtnWhiteVisible).performClick();
		run("com.example.chat", "Chat", "com.example.chat");
		// Creating the service starts its periodic refresh; the wait lasts until Chat appears in
		// the list.
		Robolectric.buildService(SysmonService.class).create();
		waitFor(() -> listed().contains("Chat"));
	}

	@Test
	public void menuWhiteAndBlackListsAndSecureKill() throws Exception {
		run("com.example.notes", "Notes", "com.example.notes");
		run("com.example.music", "Music", "com.example.music");
		// The 30 s cache of the shown list starts anew with this test's first scan.
		ReflectionHelpers.setField(ProcessService.Instance, "lastUpdate", 0L);
		open();
		waitFor(() -> listed().size() == 2);

		// Long press, "add to white list": marked, kept by the secure kill.
		menu(1, 1);
		assertTrue(ProcessSetting.Instance.IsWhite("com.example.music"));
		// Music, marked by the menu on position 1, is the last row and shows the white-list
		// marker; Notes in row 0 does not.
		int last = list.getAdapter().getCount() - 1;
		assertEquals(View.VISIBLE, row(last).findViewById(R.id.plCacheIcon).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.plCacheIcon).getVisibility());

		activity.findViewById(R.id.plBtnSecureKill).performClick();
		// The secure kill reaches Notes, the one process not on the white list.
		assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("释放内存:"));

		// Hiding the white list leaves Notes alone, and the cached full list; showing it brings
		// Music back.
		activity.findViewById(R.id.plBtnWhiteVisible).performClick();
		waitFor(() -> listed().equals(Collections.singletonList("Notes")));
		assertEquals("显示白名单", ((TextView) activity.findViewById(R.id.plBtnWhiteVisible)).getText());
		// The hidden view shows only Notes while the service's last cache still holds both, in
		// listed order.
		assertEquals(Arrays.asList("Notes", "Music"), names(ProcessService.Instance.getLastCache()));
		activity.findViewById(R.id.plBtnWhiteVisible).performClick();
		waitFor(() -> listed().size() == 2);

		// "Add to black list": the next scan kills it and leaves it out.
		menu(0, 2);
		assertTrue(ProcessSetting.Instance.IsBlack("com.example.notes"));
		// Setting the shadow's processes again and then asking for the processes data runs a scan
		// that kills black-listed Notes and leaves it out.
		shadowOf(am).setProcesses(processes);
		assertEquals(Arrays.asList("Music"), names(ProcessService.Instance.getProcessesData()));
		assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());

		// "Clear both" and the settings entry.
		menu(0, 3);
		assertFalse(ProcessSetting.Instance.IsWhite("com.example.music"));
		// Clear both removed Music's white mark; Notes is taken off the black list directly before
		// the settings entry is tried on row 0.
		ProcessSetting.Instance.RemoveFromBlackList("com.example.notes");
		menu(0, 0);
		assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));
	}

	@Test
	public void tapOpensSettingsAndTaskComesToFront() throws Exception {
		run("com.example.game", "Game", "com.example.game");
		ComponentName main = launchable("com.example.game");
		// A running task whose base activity is Game's launchable activity lets the row's
		// bring-to-front button start that component.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = main;
		shadowOf(am).setTasks(Collections.singletonList(task));
		open();
		waitFor(() -> listed().size() == 1);

		// Tapping the row opens the settings page for its package, while the active-task button
		// starts the task's base activity.
		list.performItemClick(row(0), 0, 0);
		assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));
		row(0).findViewById(R.id.plBtnActiveTask).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void memoryAndCpuColourBands() {
		activity = start();
		// Memory in KB: 900 and 4000 are dark grey, 9000 blue, 15000 red; CPU 1% is green, 3% blue
		// and 9% red.
		long[] sizes = { 900, 4000, 9000, 15000 };
		int[] memColours = { Color.DKGRAY, Color.DKGRAY, Color.BLUE, Color.RED };
		// The fourth entity's 0% gives empty CPU text, so only three CPU colours are checked.
		String[] cpus = { "1%", "3%", "9%", "0%" };
		int[] cpuColours = { Color.GREEN, Color.BLUE, Color.RED };
		List<ProcessDataEntity> data = new ArrayList<>();
		for (int i = 0; i < sizes.length; i++) {
			ProcessDataEntity e = new ProcessDataEntity();
			e.setMemSize(sizes[i]);
			e.setCpuString(cpus[i]);
			e.setIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			data.add(e);
		}
		ProcessDataItemAdapter adapter = new ProcessDataItemAdapter(activity, R.layout.proclistitem, data);
		for (int i = 0; i < sizes.length; i++) {
			View row = adapter.getView(i, null, null);
			TextView tip = (TextView) row.findViewById(R.id.plTvProcTip);
			TextView cpu = (TextView) row.findViewById(R.id.plTvProcCpu);
			assertEquals(memColours[i], tip.getCurrentTextColor());
			if (i < cpuColours.length) {
				assertEquals(cpuColours[i], cpu.getCurrentTextColor());
				assertEquals("CPU:" + cpus[i], cpu.getText().toString());
			} else {
				assertEquals("", cpu.getText().toString());
			}
		}
		// 900 stays in KB, while 4000 is shown in MB with one decimal place.
		assertEquals("900KB", ((TextView) adapter.getView(0, null, null).findViewById(R.id.plTvProcTip)).getText());
		assertEquals("4.0MB", ((TextView) adapter.getView(1, null, null).findViewById(R.id.plTvProcTip)).getText());
	}

	/**
	 * Program names of a list of entities, for comparing the service's cached and scanned lists.
	 */
	private static List<String> names(List<ProcessDataEntity> data) {
		List<String> names = new ArrayList<>();
		for (ProcessDataEntity e : data) {
			names.add(e.getProgramName());
		}
		return names;
	}
}
