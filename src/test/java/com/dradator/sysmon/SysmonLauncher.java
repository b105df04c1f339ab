package com.dradator.sysmon;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.sysmon.service.SysmonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts sysmon as a user would from the launcher, with Robolectric as the phone: the host's part
 * (this machine's processes, memory and storage as the phone's, creating the service the app
 * starts) is done
 * here, the rest is the app's own code. Prints the texts of the screen shown and writes its
 * screenshot to target/sysmon-screen.png. Run: mvn test -Dtest=SysmonLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SysmonLauncher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = meminfoKB("MemAvailable:") * 1024;
		memory.totalMem = meminfoKB("MemTotal:") * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		File disk = new File("/");
		for (File dir : new File[] { Environment.getDataDirectory(), Environment.getRootDirectory(),
				Environment.getExternalStorageDirectory() }) {
			ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / 4096),
					(int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
		}

		// This machine's processes stand for the phone's running apps, each as an installed package.
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (File proc : new File("/proc").listFiles()) {
			String name = argv0(proc);
			if (proc.getName().matches("\\d+") && !name.isEmpty()) {
				String pack = new File(name).getName().replaceAll("[^A-Za-z0-9_.]", "_");
				PackageInfo info = new PackageInfo();
				info.packageName = pack;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pack;
				info.applicationInfo.publicSourceDir = name;
				shadowOf(app.getPackageManager()).installPackage(info);
				processes.add(new ActivityManager.RunningAppProcessInfo(name,
						Integer.parseInt(proc.getName()), new String[] { pack }));
			}
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SysmonService.class, started).create();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/sysmon-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/sysmon-screen.png");
	}

	private static String argv0(File proc) {
		try {
			String cmdline = new String(Files.readAllBytes(new File(proc, "cmdline").toPath()));
			return cmdline.split("\u0000", 2)[0];
		} catch (Exception e) {
			return "";
		}
	}

	private static long meminfoKB(String key) throws Exception {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith(key)) {
					return Long.parseLong(line.replaceAll("\\D+", ""));
				}
			}
		}
		return 0;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
