/*
 * Tests the hardware information screen: device values are fed in through shadows (a battery
 * broadcast, memory info, StatFs figures, a set CPU name and main looper time), the screen is
 * opened from the third button of the second top bar, and each row is flattened to key=value text
 * so assertions can match it with contains or a regex. The share button is also checked to start a
 * chooser wrapping an ACTION_SEND intent that names the device brand.
 */
package com.dradator.sysmon.module.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.dradator.sysmon.MainActivity;
import com.dradator.sysmon.R;
import com.dradator.sysmon.SysmonTestBase;
import com.dradator.sysmon.service.SysmonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

public class HardwareViewTest extends SysmonTestBase {

	private MainActivity activity;

	/** Opens the Hardware screen and returns its rows as key=value lines. */
	private String rows() {
		activity.findViewById(R.id.topBar2).findViewById(R.id.topBarBtn3).performClick();
		ListView list = (ListView) activity.findViewById(R.id.hwLvInfo);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HardwareInfoDisplayItem item = (HardwareInfoDisplayItem) list.getAdapter().getItem(i);
			// Every row must carry an icon; the check runs on each call, so every assertion made
			// through rows also covers icons.
			assertTrue(item.getIcon() != null);
			// Each row ends in a newline, so contains on "key=value\n" matches a whole value
			// rather than a prefix of a longer one.
			sb.append(item.getItemKey()).append('=').append(item.getItemValue()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void listsElevenRowsWithBatteryAndSharesText() throws Exception {
		activity = start();
		// The service is created before the battery broadcast is sent, and the main looper is
		// idled so the broadcast is delivered before the screen is read.
		Robolectric.buildService(SysmonService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77));
		shadowOf(Looper.getMainLooper()).idle();
		String rows = rows();
		// Exactly eleven key=value lines.
		assertEquals(11, rows.split("\n").length);
		assertTrue(rows, rows.contains("电池使用率=77%可用\n"));
		assertTrue(rows, rows.contains("Android版本=" + android.os.Build.VERSION.RELEASE + "\n"));
		// (?s) lets .* run across earlier lines, and matches anchors the whole text, so the
		// boot-time row must be the last one.
		assertTrue(rows, rows.matches("(?s).*开机时间=\\d+年\\d+月\\d+ \\d+:\\d+\n"));

		activity.findViewById(R.id.hwBtnShare).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("我的爱机型号是：" + android.os.Build.BRAND));
	}

	@Test
	public void sizeUptimeAndCpuNameTexts() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1536 MB free of 4096 MB total, shown as 1.5GB/4.0GB.
		memory.availMem = 1536L * 1024 * 1024;
		memory.totalMem = 4096L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		// At ShadowStatFs's default 4096-byte block, 100 available data blocks are 409600 bytes,
		// the 400KB shown, and one million root blocks are about 3.8GB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 256, 100, 100);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000000, 0, 0);
		activity = start();
		HardwareService.Instance.refreshHardwareData();
		// Advancing the main looper 1500 minutes gives an uptime of 25 hours, shown as one day,
		// one hour and zero minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1500));
		// The long Qualcomm name is shown as its first 14 characters, while the shorter ARMv7 name
		// below is shown whole.
		HardwareService.Instance.getHardwareData().setCpuName("Qualcomm Snapdragon 800");
		String rows = rows();
		assertTrue(rows, rows.contains("RAM内存=1.5GB/4.0GB\n"));
		assertTrue(rows, rows.contains("ROM存储器=400KB/3.8GB\n"));
		assertTrue(rows, rows.contains("已运行时间=1天1小时0分钟\n"));
		assertTrue(rows, rows.contains("CPU型号=Qualcomm Snapd\n"));

		HardwareService.Instance.getHardwareData().setCpuName("ARMv7 rev 2");
		// rows() is called twice here; each call clicks the hardware button again and rebuilds the
		// text from the current data.
		assertTrue(rows(), rows().contains("CPU型号=ARMv7 rev 2\n"));
	}
}
