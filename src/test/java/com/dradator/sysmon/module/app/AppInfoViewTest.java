/*
 * Drives the app list screen of MainActivity end to end: two packages are installed, the list is
 * opened from the first button of the second top bar, and its rows, start and uninstall buttons
 * and quick search are checked against what Robolectric's shadows record. The row and search
 * helpers share the list field, so list must be assigned from lvAppList before either is called.
 */
package com.dradator.sysmon.module.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppInfoViewTest extends SysmonTestBase {

	private ListView list;

	/**
	 * Finds the adapter item whose name equals name exactly and builds a fresh row view for it
	 * with no recycled view; returns null when nothing matches, so a caller's findViewById on the
	 * result then throws.
	 */
	private View row(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((AppInfoEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/**
	 * Types text into the quick search box, presses the search label and waits until the adapter
	 * holds found items; that count is the only sign checked that the search has finished.
	 */
	private void search(MainActivity activity, String text, int found) throws Exception {
		((EditText) activity.findViewById(R.id.etAppQuickSerach)).setText(text);
		activity.findViewById(R.id.appBtnSearchLabel).performClick();
		waitFor(() -> list.getAdapter().getCount() == found);
	}

	@Test
	public void listsStartsUninstallsAndSearchesByExactName() throws Exception {
		install("com.example.editor", "Editor", tempFile(5000).getPath());
		install("com.example.viewer", "Viewer", "/bin/sh");
		ComponentName main = launchable("com.example.editor");
		MainActivity activity = start();
		AppInfoService.Instance.notifyAppChanged();
		activity.findViewById(R.id.topBar2).findViewById(R.id.topBarBtn1).performClick();
		list = (ListView) activity.findViewById(R.id.lvAppList);
		// Three rows for two installed packages: the list holds one entry besides the packages
		// installed here.
		assertEquals(3, list.getAdapter().getCount());
		View editor = row("Editor");
		assertEquals("1.0", text(editor, R.id.alTvAppVer));
		// The 5000 passed to tempFile appears in the size column as 5KB.
		assertEquals("5KB", text(editor, R.id.alTvAppSize));

		editor.findViewById(R.id.alBtnStartApp).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		// Viewer has no launchable activity registered, so its start button shows a toast instead
		// of starting an activity.
		row("Viewer").findViewById(R.id.alBtnStartApp).performClick();
		assertEquals("该进程没有图形界面", ShadowToast.getTextOfLatestToast());
		row("Viewer").findViewById(R.id.alBtnUninstallApp).performClick();
		assertEquals("com.example.viewer", shadowOf(app).getNextStartedActivity().getStringExtra("pkg"));

		search(activity, "Editor", 1);
		assertEquals("Editor", ((AppInfoEntity) list.getAdapter().getItem(0)).getName());
		// Search matches whole names only: the prefix Edit finds nothing, and an empty query
		// brings back all three rows.
		search(activity, "Edit", 0);
		search(activity, "", 3);
	}
}
