/*
 * Wires seven screens to buttons on three top bars and switches the content area between them.
 * onCreate sets the shared contexts, binds each screen's button through bindButton, starts
 * SysmonService and shows the overview. Every button and outside caller goes through showViewOnly,
 * which disposes the old screen, shows the new one, moves to its bar and checks its button.
 * currentBar and currentArea are the state these steps share. The screens must already be children
 * of the content area in the layout, because showViewOnly finds them by class instead of creating
 * them.
 */
package com.dradator.sysmon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradator.sysmon.controls.TopBar;
import com.dradator.sysmon.controls.ViewGroupHelper;
import com.dradator.sysmon.module.app.AppInfoView;
import com.dradator.sysmon.module.cleaner.AppCacheView;
import com.dradator.sysmon.module.hardware.HardwareView;
import com.dradator.sysmon.module.overview.OverviewView;
import com.dradator.sysmon.module.process.ProcessView;
import com.dradator.sysmon.module.profiler.ProfileView;
import com.dradator.sysmon.module.service.ServiceView;
import com.dradator.sysmon.service.SysmonService;

import java.util.Arrays;
import java.util.List;

/**
 * Main screen: three top bars of toggle buttons over a content area that shows one screen at a
 * time.
 */
public class MainActivity extends AppBase {

	/**
	 * Static handle to the last created instance, set in onCreate and never cleared here.
	 */
	public static MainActivity ActiveInstance;

	/**
	 * Screens and their labels in bar order: three buttons a bar, the last bar holds one.
	 */
	private static final List<Class<? extends IContentArea>> SCREENS = Arrays.asList(
			OverviewView.class, ProcessView.class, ServiceView.class,
			AppInfoView.class, AppCacheView.class, HardwareView.class,
			ProfileView.class);
	/**
	 * Must match SCREENS in length and order, because onCreate pairs the two by index.
	 */
	private static final int[] LABELS = { R.string.menu_overview, R.string.menu_process,
			R.string.menu_service, R.string.menu_app, R.string.menu_cleaner,
			R.string.menu_hardware, R.string.menu_profiler };

	private TopBar[] topBars;
	private ViewGroup moduleContentArea;
	private ViewGroupHelper topBarGroup = new ViewGroupHelper();
	private ViewGroupHelper contentGroup = new ViewGroupHelper();
	/**
	 * Index into topBars of the bar on screen; the next-bar action advances from it.
	 */
	private int currentBar;
	/**
	 * Screen last initialized, null until the first showViewOnly; it is disposed before another is
	 * shown.
	 */
	private IContentArea currentArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screens read the shared context, so it is set before any of them is shown.
		AppBase.setContext(getApplicationContext());
		Application.setContext(getApplicationContext());
		ActiveInstance = this;
		setContentView(R.layout.mainview);

		topBars = new TopBar[] { (TopBar) findViewById(R.id.topBar1),
				(TopBar) findViewById(R.id.topBar2), (TopBar) findViewById(R.id.topBar3) };
		for (TopBar bar : topBars) {
			topBarGroup.addViewToGroup(bar);
			bar.setOnNextTopBar(new Runnable() {
				public void run() {
					// Wraps around: from the third bar (index 2) the next is (2 + 1) % 3 = 0.
					showTopBar((currentBar + 1) % topBars.length);
				}
			});
		}
		moduleContentArea = (ViewGroup) findViewById(R.id.moduleContentArea);
		// Every child joins contentGroup, so ShowOnlyView can hide all of them but one.
		for (int i = 0; i < moduleContentArea.getChildCount(); i++) {
			contentGroup.addViewToGroup(moduleContentArea.getChildAt(i));
		}
		for (int i = 0; i < SCREENS.size(); i++) {
			bindButton(i, getString(LABELS[i]), SCREENS.get(i));
		}
		// The seventh screen takes slot 0 of bar 2 (6 / 3 = 2, 6 % 3 = 0), which leaves this bar's
		// second and third buttons unused, so they are removed from the layout.
		topBars[2].findViewById(R.id.topBarBtn2).setVisibility(View.GONE);
		topBars[2].findViewById(R.id.topBarBtn3).setVisibility(View.GONE);

		startService(new Intent(this, SysmonService.class));
		showViewOnly(OverviewView.class);
	}

	private void bindButton(int index, String text, final Class<? extends IContentArea> clazz) {
		Runnable action = new Runnable() {
			public void run() {
				showViewOnly(clazz);
			}
		};
		// Screen index i goes to bar i / 3 at slot i % 3; for example, index 4 (the cleaner) is
		// the second button of bar 1.
		TopBar bar = topBars[index / 3];
		switch (index % 3) {
		case 0:
			bar.setOnBtn1Action(text, action);
			break;
		case 1:
			bar.setOnBtn2Action(text, action);
			break;
		default:
			bar.setOnBtn3Action(text, action);
			break;
		}
	}

	private void showTopBar(int index) {
		currentBar = index;
		topBarGroup.ShowOnlyView(topBars[index]);
	}

	/**
	 * Disposes the screen shown, shows only the screen of the given class and initializes it, and
	 * checks its button on its bar.
	 */
	public void showViewOnly(Class<? extends IContentArea> clazz) {
		for (int i = 0; i < moduleContentArea.getChildCount(); i++) {
			View view = moduleContentArea.getChildAt(i);
			// The screen is matched by its runtime class, not by view id.
			if (clazz.isInstance(view)) {
				if (currentArea != null) {
					currentArea.dispose();
				}
				contentGroup.ShowOnlyView(view);
				int index = SCREENS.indexOf(clazz);
				// For ProfileView, index 6 gives bar 2 and toggle 6 % 3 + 1 = 1, because the
				// toggles are numbered from 1.
				showTopBar(index / 3);
				// All bars are cleared first, so only the chosen button stays checked even when
				// the selection moves to another bar.
				for (TopBar bar : topBars) {
					bar.unCheckAll();
				}
				topBars[index / 3].setVisibleTog(index % 3 + 1);
				currentArea = (IContentArea) view;
				currentArea.initialize();
			}
		}
	}
}
