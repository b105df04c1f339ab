/*
 * Tests the running-services screen: services are fed to the shadow activity manager, the screen
 * opened from the third button of the first top bar lists only other apps' services, and its tap,
 * kill and periodic refresh are checked.
 */
package com.dradator.sysmon.module.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.widget.ListView;

import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.service.SysmonService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ServiceViewTest extends SysmonTestBase {

	/**
	 * Holds every service added so far; each call to service passes this whole list to the shadow.
	 */
	private List<RunningServiceInfo> services = new ArrayList<>();

	private void service(String pack) {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(pack, pack + ".SyncService");
		info.process = pack;
		services.add(info);
		shadowOf(am).setServices(services);
	}

	@Test
	public void listsOtherAppsServicesKillsAndRefreshes() throws Exception {
		install("com.example.sync", "Sync", "/bin/sh");
		// The app's own service is registered but left out of the list, so the one row shown is
		// Sync.
		service("com.dradator.sysmon");
		service("com.example.sync");
		MainActivity activity = start();
		activity.findViewById(R.id.topBar1).findViewById(R.id.topBarBtn3).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lvSrvList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The row shows the installed label Sync rather than the package name.
		assertEquals("Sync", text(list.getAdapter().getView(0, null, list), R.id.slTvAppName));

		list.performItemClick(null, 0, 0);
		assertEquals("com.example.sync", shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));
		// Kill stops the package and drops the row at once; the shadow still reports the service,
		// so the next refresh lists it again.
		list.getAdapter().getView(0, null, list).findViewById(R.id.slBtnKill).performClick();
		assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());
		assertEquals(0, list.getAdapter().getCount());

		// SysmonService's refresh every 5 s lists it again while it runs.
		Robolectric.buildService(SysmonService.class).create();
		waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
