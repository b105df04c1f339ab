/*
 * Tests the quick process widget: place binds widget id 7 to QuickProcessWidget and sends an
 * update broadcast, after which the rendered view is read back from the shadow widget manager. A
 * tap kills processes not on the white list, shows a freed-memory toast and refreshes the widget's
 * process count and free-memory text, and the kill also works when the shared Application context
 * is null. The status icon is checked on both sides of 30 MB free.
 */
package com.dradator.sysmon.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.module.common.util.ProcessSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuickProcessWidgetTest extends SysmonTestBase {

	private View widget;

	/** Places the widget as a launcher does: binds an id to the provider and asks it to update. */
	private void place() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// The same id 7 is used for binding, in the update extra and in getViewFor.
		shadowOf(manager).bindAppWidgetId(7, new ComponentName(app, QuickProcessWidget.class));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		// Idling the main looper delivers the broadcast, so the provider has set the views before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		widget = shadowOf(manager).getViewFor(7);
	}

	private void freeRam(long bytes) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = bytes;
		shadowOf(am).setMemoryInfo(memory);
	}

	@Test
	public void tapKillsAllButTheWhiteListAndRefreshes() throws Exception {
		start();
		run("com.example.radio", "Radio", "com.example.radio");
		run("com.example.clock", "Clock", "com.example.clock");
		// With Clock on the white list, the kill must reach Radio.
		ProcessSetting.Instance.AddToWhiteList("com.example.clock");
		freeRam(200L * 1000 * 1000);
		place();
		widget.findViewById(R.id.qpwRoot).performClick();
		waitFor(() -> "com.example.radio".equals(shadowOf(am).getBackgroundPackage()));
		// Clock comes off the white list straight after the kill so the setting does not carry
		// into other tests; the shadow's free memory is unchanged by the kill, and the toast reads
		// 0KB freed.
		ProcessSetting.Instance.RemoveFromWhiteList("com.example.clock");
		assertEquals("释放内存:0KB", ShadowToast.getTextOfLatestToast());
		// The view is fetched again because the refresh after the tap pushes a new view for id 7.
		widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7);
		// Both processes still count: the shadow's kill only records the package and leaves its
		// process list as set.
		assertEquals("2", text(widget, R.id.qpwProcNum));
		assertEquals("200MB", text(widget, R.id.qpwFreeSize));
	}

	/** In a fresh process no screen or service has set the shared context yet. */
	@Test
	public void tapInAFreshProcessKillsAllButTheWhiteList() {
		// With the context cleared, the click broadcast is sent directly instead of through a
		// placed widget's view.
		Application.setContext(null);
		run("com.example.radio", "Radio", "com.example.radio");
		app.sendBroadcast(new Intent(QuickProcessWidget.CLICK_WIDGET_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.radio", shadowOf(am).getBackgroundPackage());
		assertEquals("释放内存:0KB", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statusIconWarnsUnder30MBFree() {
		start();
		int[] resources = new int[2];
		// 29 MB free shows the warning icon and exactly 30 MB shows the normal one, so the warning
		// applies only strictly below 30 MB.
		long[] free = { 29L * 1024 * 1024, 30L * 1024 * 1024 };
		for (int i = 0; i < 2; i++) {
			freeRam(free[i]);
			place();
			ImageView status = (ImageView) widget.findViewById(R.id.qpwivstatus);
			// The shadow of the drawable gives the resource id it was created from.
			resources[i] = shadowOf(status.getDrawable()).getCreatedFromResId();
		}
		assertEquals(R.drawable.status_warn, resources[0]);
		assertEquals(R.drawable.status_right, resources[1]);
	}
}
