package com.dradator.sysmon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.sysmon.module.process.ProcessService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts MainActivity as the launcher does and plays the phone's part: installed apps, running
 * processes, the main looper that worker threads post to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SysmonTestBase {

	/**
	 * JUnit makes a new instance for each test, so these lists start empty in every test.
	 */
	protected Application app = RuntimeEnvironment.getApplication();
	protected ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	protected List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
	private List<Process> spawned = new ArrayList<>();

	protected MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Installs an app whose APK is the given file, so its size is that file's length. */
	protected PackageInfo install(String pack, String label, String apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.publicSourceDir = apk;
		shadowOf(app.getPackageManager()).installPackage(info);
		return info;
	}

	/** Gives the app a launcher activity, Main, and returns it. */
	protected ComponentName launchable(String pack) {
		ComponentName main = new ComponentName(pack, pack + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	/** Installs the app and lists a running process of it named processName. */
	protected void run(String pack, String label, String processName) {
		// /bin/sh is a file on the test machine, so the app's size comes from a real file.
		install(pack, label, "/bin/sh");
		// Pids start at 100 and grow by one per listed process, so each pid is distinct.
		processes.add(new ActivityManager.RunningAppProcessInfo(processName, processes.size() + 100,
				new String[] { pack }));
		shadowOf(am).setProcesses(processes);
	}

	/** Starts a real process of this machine whose argv[0] is name, so that top lists it. */
	protected Process spawn(String name, String command) throws Exception {
		// exec -a sets argv[0] to name. Name and command are spliced unquoted into a bash line, so
		// spaces in either split them.
		Process process = new ProcessBuilder("bash", "-c", "exec -a " + name + " " + command).start();
		spawned.add(process);
		return process;
	}

	@After
	public void stop() {
		for (Process process : spawned) {
			process.destroy();
		}
		// Disposes the screens, so that SysmonService's workers, which outlive the test, no longer
		// refresh them.
		if (MainActivity.ActiveInstance != null) {
			ViewGroup content = (ViewGroup) MainActivity.ActiveInstance.findViewById(R.id.moduleContentArea);
			for (int i = 0; i < content.getChildCount(); i++) {
				((IContentArea) content.getChildAt(i)).dispose();
			}
			// Cleared so that a later test that never starts the activity does not dispose this
			// test's screens again.
			MainActivity.ActiveInstance = null;
		}
	}

	/** Scans anew, as the screens' periodic refresh does, so earlier tests' caches are gone. */
	protected void rescan() {
		ProcessService.Instance.getProcessesData();
	}

	/**
	 * Idles the main looper until the condition holds, while worker threads do their part; the
	 * phone's clock goes on as this machine's does.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1500 steps of 20 ms, about 30 s. The looper clock moves 20 ms per step to keep
		// pace with the sleep.
		for (int i = 0; i < 1500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", condition.call());
	}

	/** A finger down and up on the view. */
	protected static void tap(View view) {
		// A down then an up at (0,0) inside the view reaches click listeners through touch
		// handling, as a finger would.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of all text views under the view, in order. */
	protected static String texts(View view) {
		// A text view counts as a leaf. Views that are neither a text view nor a group add
		// nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	protected static File tempFile(int bytes) throws Exception {
		File file = File.createTempFile("apk", ".apk");
		file.deleteOnExit();
		// The file holds that many zero bytes and is deleted when the JVM exits.
		java.nio.file.Files.write(file.toPath(), new byte[bytes]);
		return file;
	}
}
