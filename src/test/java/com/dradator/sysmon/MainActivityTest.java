/*
 * Drives MainActivity through Robolectric as a user would, then reads the result from the screen.
 * It checks the start state, every bar button and next-bar button, the overview's blocks, and the
 * SysmonService worker with its two notifications. Each test calls start() from SysmonTestBase,
 * clicks or taps views, and reads back visibility, checked state and text. The service tests wait
 * on latches or waitFor with time limits, because the service runs its tasks on its own worker
 * thread.
 */
package com.dradator.sysmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.dradator.sysmon.module.app.AppInfoView;
import com.dradator.sysmon.module.cleaner.AppCacheView;
import com.dradator.sysmon.module.hardware.HardwareView;
import com.dradator.sysmon.module.overview.OverviewView;
import com.dradator.sysmon.module.process.ProcessView;
import com.dradator.sysmon.module.profiler.ProfileView;
import com.dradator.sysmon.module.service.ServiceView;
import com.dradator.sysmon.service.SysmonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends SysmonTestBase {

	private MainActivity activity;

	/** The one screen shown in the content area. */
	private View shown() {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.moduleContentArea);
		View shown = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Fails as soon as a second child is visible, so every caller also checks that
				// exactly one screen is shown.
				assertEquals(null, shown);
				shown = content.getChildAt(i);
			}
		}
		// Null when no child is visible, and the callers' instanceof checks then fail.
		return shown;
	}

	private View bar(int barId) {
		return activity.findViewById(barId);
	}

	private ToggleButton button(int barId, int buttonId) {
		return (ToggleButton) bar(barId).findViewById(buttonId);
	}

	@Test
	public void startShowsOverviewAndStartsService() {
		activity = start();
		assertTrue(shown() instanceof OverviewView);
		assertEquals(View.VISIBLE, bar(R.id.topBar1).getVisibility());
		// A hidden bar is expected to be INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, bar(R.id.topBar2).getVisibility());
		assertTrue(button(R.id.topBar1, R.id.topBarBtn1).isChecked());
		assertEquals("概览", button(R.id.topBar1, R.id.topBarBtn1).getText().toString());
		// onCreate stores getApplicationContext(), which must be this same Robolectric
		// application.
		assertEquals(app, Application.getContext());
		assertEquals(activity, AppBase.getCurrentActivity());
		// Robolectric records started services instead of running them, so the next recorded
		// intent is the one onCreate sent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SysmonService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void barButtonsAndNextOpenEveryScreen() {
		activity = start();
		int[] bars = { R.id.topBar1, R.id.topBar2, R.id.topBar3 };
		int[] buttons = { R.id.topBarBtn1, R.id.topBarBtn2, R.id.topBarBtn3 };
		Class<?>[] screens = { OverviewView.class, ProcessView.class, ServiceView.class,
				AppInfoView.class, AppCacheView.class, HardwareView.class, ProfileView.class };
		String[] labels = { "概览", "进程", "服务", "应用", "清理", "硬件", "跑分" };
		// Runs backwards from ProfileView, so the clicks cross from bar 2 to bar 1 to bar 0 and
		// exercise the bar switch in showViewOnly. For example, i = 6 clicks bars[2], buttons[0].
		for (int i = screens.length - 1; i >= 0; i--) {
			ToggleButton button = button(bars[i / 3], buttons[i % 3]);
			assertEquals(labels[i], button.getText().toString());
			button.performClick();
			assertTrue(screens[i].isInstance(shown()));
			for (int bar : bars) {
				for (int other : buttons) {
					// Only the clicked button may be checked among all nine, the hidden ones on
					// the third bar included.
					assertEquals(button == button(bar, other), button(bar, other).isChecked());
				}
			}
		}
		assertEquals(View.GONE, button(R.id.topBar3, R.id.topBarBtn2).getVisibility());

		// The last click above showed the overview, so bar 0 is current. i = 1 to 3 walks bar 0 to
		// 1, 1 to 2, then 2 to 0; at i = 3, (i - 1) % 3 = 2 and i % 3 = 0 check the wrap-around.
		for (int i = 1; i <= 3; i++) {
			bar(bars[(i - 1) % 3]).findViewById(R.id.btnTopNext).performClick();
			assertEquals(View.VISIBLE, bar(bars[i % 3]).getVisibility());
			assertEquals(View.INVISIBLE, bar(bars[(i - 1) % 3]).getVisibility());
		}
	}

	@Test
	public void overviewBlocksOpenTheirScreens() {
		activity = start();
		int[] blocks = { R.id.ovCpuBlock, R.id.ovProcessBlock, R.id.ovAppBlock, R.id.ovCleanBlock,
				R.id.ovScoreBlock };
		// The CPU and process blocks both lead to ProcessView.
		Class<?>[] screens = { ProcessView.class, ProcessView.class, AppInfoView.class,
				AppCacheView.class, ProfileView.class };
		for (int i = 0; i < blocks.length; i++) {
			// Shows the overview again before each tap, so every block is tapped from the same
			// starting screen.
			button(R.id.topBar1, R.id.topBarBtn1).performClick();
			tap(activity.findViewById(blocks[i]));
			assertTrue(screens[i].isInstance(shown()));
		}
		// The Apps screen's button, on the second bar, shows checked.
		tap(activity.findViewById(R.id.ovAppBlock));
		assertTrue(button(R.id.topBar2, R.id.topBarBtn1).isChecked());
		assertEquals(View.VISIBLE, bar(R.id.topBar2).getVisibility());
	}

	@Test
	public void serviceRunsTasksAndPostsNotificationsThatWork() throws Exception {
		activity = start();
		// An installed app with a listed running process, for the kill notification to act on
		// later.
		run("com.example.mail", "Mail", "com.example.mail");
		// Creating the service starts its worker; the latch of two needs the task to run twice,
		// which shows that the loop repeats.
		Robolectric.buildService(SysmonService.class).create();
		final CountDownLatch ran = new CountDownLatch(2);
		Runnable task = new Runnable() {
			public void run() {
				ran.countDown();
			}
		};
		SysmonService.addTask(task);
		assertTrue(ran.await(15, TimeUnit.SECONDS));
		SysmonService.removeTask(task);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification stay = find(nm, "系统监控");
		assertTrue((stay.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("点击打开系统监控", stay.extras.getString(Notification.EXTRA_TEXT));
		Notification kill = find(nm, "点击一键清理进程");
		assertTrue(kill.extras.getString(Notification.EXTRA_TEXT).startsWith("剩余内存:"));

		stay.contentIntent.send();
		waitFor(() -> true);
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Clears every notification first, so the find at the end passes only if the kill
		// notification was posted again after the tap.
		nm.cancelAll();
		kill.contentIntent.send();
		// Robolectric's ActivityManager shadow records the last package passed to
		// killBackgroundProcesses, which must be the one listed by run() above.
		waitFor(() -> "com.example.mail".equals(shadowOf(am).getBackgroundPackage()));
		find(nm, "点击一键清理进程");
	}

	@Test
	public void serviceWorkerGoesOnWhenTasksChangeAndEndsWithTheService() throws Exception {
		ServiceController<SysmonService> service = Robolectric.buildService(SysmonService.class).create();
		// Reads the service's private worker field by name, so renaming that field breaks this
		// test.
		final Thread worker = ReflectionHelpers.getField(service.get(), "worker");
		final CountDownLatch ran = new CountDownLatch(1);
		final Runnable later = new Runnable() {
			public void run() {
			}
		};
		Runnable adding = new Runnable() {
			public void run() {
				// Acts only on the worker thread, so the task list changes while the worker is
				// running its own loop.
				if (Thread.currentThread() == worker) {
					SysmonService.addTask(later);
					ran.countDown();
				}
			}
		};
		SysmonService.addTask(adding);
		assertTrue(ran.await(15, TimeUnit.SECONDS));
		SysmonService.removeTask(adding);
		SysmonService.removeTask(later);
		// Both tasks are now removed; after half a second the worker must still be alive, so an
		// empty task list does not end it.
		worker.join(500);
		assertTrue(worker.isAlive());

		// Destroying the service must stop the worker within two seconds.
		service.destroy();
		worker.join(2000);
		assertFalse(worker.isAlive());
	}

	private Notification find(NotificationManager nm, String title) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		// assertFalse(true) always fails and names the missing title; the return after it is
		// needed because Java cannot see that the assert throws.
		assertFalse("no notification " + title, true);
		return null;
	}
}
