/*
 * Checks the cache cleaner screen: packages are given cache sizes through the shadow package
 * manager, the cleaner is opened from the second button of the second top bar, and the listed
 * entries, total text, notify bar colour and clear-all button are compared with the clean records
 * shown on the overview. The activity field is shared by every helper, so start() must have set it
 * before cacheText, barColour or openCleaner runs.
 */
package com.dradator.sysmon.module.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.module.app.AppInfoService;

import org.junit.Test;

public class AppCacheViewTest extends SysmonTestBase {

	private MainActivity activity;

	/**
	 * Installs pack and registers PackageStats whose cacheSize is size bytes; totalColourBands
	 * calls it again for the same package with each new size.
	 */
	private void cache(String pack, String label, long size) {
		PackageInfo info = install(pack, label, "/bin/sh");
		PackageStats stats = new PackageStats(pack);
		stats.cacheSize = size;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
	}

	private String cacheText() {
		return text(activity.findViewById(R.id.moduleContentArea), R.id.acCacheText);
	}

	private int barColour() {
		return ((ColorDrawable) activity.findViewById(R.id.acCacheSizeNotifyBar).getBackground()).getColor();
	}

	private void openCleaner() throws Exception {
		activity.findViewById(R.id.topBar2).findViewById(R.id.topBarBtn2).performClick();
		// Waits until the summary text begins with the found-total prefix, which the tests take as
		// the end of the scan.
		waitFor(() -> cacheText().startsWith("共检测出"));
	}

	@Test
	public void listsCachesAndClearAllRecordsTheCleanForTheOverview() throws Exception {
		cache("com.example.editor", "Editor", 3000);
		cache("com.example.viewer", "Viewer", 0);
		cache("com.example.notes", "Notes", 2000);
		activity = start();
		AppInfoService.Instance.notifyAppChanged();
		openCleaner();
		ListView list = (ListView) activity.findViewById(R.id.acAppCacheList);
		// Viewer's zero-byte cache is left out, so only Editor and Notes are listed; 3000 + 2000 =
		// 5000 bytes shows as 5KB with a yellow bar.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("共检测出垃圾文件大小：5KB", cacheText());
		assertEquals(Color.YELLOW, barColour());
		list.performItemClick(null, 0, 0);
		// Item order is not asserted, so either listed package may be the one whose settings page
		// opens.
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("pkg").startsWith("com.example."));

		// The reopened cleaner finds the same 5KB again, so each clear-all adds 5KB to the
		// recorded total: 5KB after the first pass, 10KB after the second.
		for (String total : new String[] { "5KB", "10KB" }) {
			activity.findViewById(R.id.acClearAllAppCache).performClick();
			waitFor(() -> AppSettingData.getCleanedSize().equals(total));
			activity.findViewById(R.id.topBar1).findViewById(R.id.topBarBtn1).performClick();
			// The overview must show that cumulative total and a last-clean time in yyyy-MM-dd
			// HH:mm form.
			assertEquals(total, text(activity.findViewById(R.id.moduleContentArea), R.id.ovCleanTotalSize));
			assertTrue(text(activity.findViewById(R.id.moduleContentArea), R.id.ovCleanLastDate)
					.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
			openCleaner();
		}
	}

	@Test
	public void totalColourBands() throws Exception {
		activity = start();
		// Totals rise through the bands: 500 black, 2000 blue, 5000 yellow, 20000 red; each
		// threshold lies somewhere between neighbouring values.
		long[] totals = { 500, 2000, 5000, 20000 };
		int[] colours = { Color.BLACK, Color.BLUE, Color.YELLOW, Color.RED };
		for (int i = 0; i < totals.length; i++) {
			cache("com.example.editor", "Editor", totals[i]);
			// Each new size is followed by notifyAppChanged and a fresh openCleaner before the bar
			// colour is read.
			AppInfoService.Instance.notifyAppChanged();
			openCleaner();
			assertEquals(colours[i], barColour());
		}
	}
}
