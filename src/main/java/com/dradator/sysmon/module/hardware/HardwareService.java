/*
 * Collects device facts into a HardwareData object and caches the latest one for the UI. A static
 * initializer builds the singleton, and its constructor runs refreshHardwareData at once, so the
 * application context must be available when the class first loads. refreshHardwareData reads
 * build constants, display metrics, /proc/cpuinfo, activity manager memory info and StatFs figures
 * for the system, data and external storage, then swaps in the new object. Battery level arrives
 * separately through the public batteryPercent field, which the broadcast receiver sets and each
 * getHardwareData call copies into the cached object.
 */
package com.dradator.sysmon.module.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HardwareService
{
	/**
	 * hardware service's singleton instance
	 */
	public static final HardwareService Instance;

	static
	{
		Instance = new HardwareService();
	}

	/**
	 * Replaced only after a new object is fully filled. getHardwareData hands this same instance
	 * to every caller, so later battery updates change objects that callers already hold.
	 */
	private HardwareData cachedData;

	/**
	 * Written by BatteryBroadcastReceiver; it stays 0 until the first broadcast arrives.
	 */
	public int batteryPercent;

	/**
	 * created internal, can't be created from outside
	 */
	private HardwareService()
	{
		refreshHardwareData();
	}

	public void refreshHardwareData()
	{
		Context ctx = com.dradator.sysmon.Application.getContext();
		HardwareData data = new HardwareData();

		// framework version
		data.setFrameworeVersion(android.os.Build.VERSION.RELEASE);
		// product brand
		data.setBrand(android.os.Build.BRAND);
		// product type (HTC-1)
		data.setProductType(android.os.Build.PRODUCT);

		// cpu name, overwritten by fillCpuData when /proc/cpuinfo is readable
		data.setCpuName(android.os.Build.CPU_ABI);

		// screen pixels
		DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		data.setScreenHeightPixels(screenWidth);
		data.setScreenWidthPixels(screenHeight);

		// Runs after the CPU_ABI fallback so it can overwrite the name. A failure before the name
		// is set leaves the fallback in place, with a frequency of 0.
		fillCpuData(data);

		fillAvaliableRamSize(data);
		fillRomSize(data);
		
		// linux version
		 data.setLinuxVersion("2.6.3.29");
		 
		 // phone card board
		 data.setPhoneCardBoard("N/A");

		// Leaves both SD sizes at 0 when external storage is not mounted.
		updateSDCardMemory(data);
		// Assigned only after every fill step has run.
		cachedData = data;
	}

	public HardwareData getHardwareData()
	{
		// Copies the latest receiver value into the shared cached object before returning it.
		cachedData.setBatteryPercent(batteryPercent);
		return cachedData;
	}

	/**
	 * Builds a comma-joined debug line from Build constants and the cached object. The sizes in it
	 * mix formatted strings with raw byte counts.
	 */
	public String testString()
	{
		String productInfo = android.os.Build.PRODUCT; // 手机产品信息
		String device = android.os.Build.DEVICE; // 手机硬件信息

		String board = android.os.Build.BOARD; // 主板
		String release = android.os.Build.VERSION.RELEASE; // android系统版本号
		String codename = android.os.Build.VERSION.CODENAME; // android 版本名称
		String incremental = android.os.Build.VERSION.INCREMENTAL; // android 增量版本号

		String sdk = android.os.Build.VERSION.SDK;// SDK版本
		String brand = android.os.Build.BRAND;// 品牌
		String user = android.os.Build.USER;
		String display = android.os.Build.DISPLAY;
		String product = android.os.Build.PRODUCT;
		String type = android.os.Build.TYPE;

		String cpuAbi = android.os.Build.CPU_ABI;
		String model = android.os.Build.MODEL;

		return "product:"
				+ productInfo
				+ ",device:"
				+ device
				+ ",board:"
				+ board
				+ ",rel:"
				+ release
				+ ",codename:"
				+ codename
				+ ",increment:"
				+ incremental
				+ ","
				
				+ "sdk:"
				+ sdk
				+ ",brand"
				+ brand
				+ ",user"
				+ user
				+ ",display:"
				+ display
				+ ",product:"
				+ product
				+ ",type:"
				+ type
				+ "cpu_abi:"
				+ cpuAbi
				+ ",model:"
				+ model
				+ ","
				+ "unused ramsize:"
				+ cachedData.getAvailiableRamSizeString()
				+ ""
				+ ",,unused romsize:"
				+ cachedData.getAvailiableRomSizeString()
				+ ",u,nused sd sizd:"
				+ cachedData.getAvaliableSdSizeString()
				+ ",battery percent:"
				+ cachedData.getBatteryPercent()
				+ ",brand:"
				+ cachedData.getBrand()
				+ ",cpu frequency:"
				+ cachedData.getCpuFrequency()
				+ ",cpu nam:"
				+ cachedData.getCpuName()
				+ ",product type:"
				+ cachedData.getProductType()
				+ ",rom size:"
				+ cachedData.getRomSize()
				+ ","
				+ "sd size:"
				+ cachedData.getSdSize()
				;
	}

	/**
	 * Expects line one as "Processor : name..." and line two as "X : value" with a number in the
	 * third field; a file of another form leaves the frequency at 0.
	 */
	private void fillCpuData(HardwareData data)
	{
		// cpu name and cpu frequency
		// 需要解释一下的是，/proc/cpuinfo行格式不一样，在ARM下是Processor
		// ：后面的是cpu名字，cpu mhz 才是主频（根据机器情况修改）
		String path = "/proc/cpuinfo";
		// Index 0 starts empty so the concatenated fields become the name; index 1 collects the
		// frequency text.
		String[] cpuInfo =
		{ "", "" };
		try (BufferedReader reader = new BufferedReader(new FileReader(path), 8192))
		{
			// Joins the fields from index 2 on, after the label and the colon, each followed by a
			// space. For example, "Processor : ARMv7 rev 2" gives "ARMv7 rev 2 ". A missing line
			// leaves line null, and the split then throws, which the catch below handles.
			String line = reader.readLine();
			String[] fields = line.split("\\s+");

			for (int i = 2; i < fields.length; i++)
			{
				cpuInfo[0] += fields[i] + " ";
			}
			line = reader.readLine();
			fields = line.split("\\s+");

			// Only the third field of line two is taken, so "Speed : 1000.5" gives 1000.
			cpuInfo[1] += fields[2];

			data.setCpuName(cpuInfo[0]);
			// A non-numeric third field (x86 gives the vendor name there) leaves the frequency
			// at 0.
			data.setCpuFrequency((int) Double.parseDouble(cpuInfo[1]));
		}
		catch (IOException | RuntimeException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * ram informations are stored in /proc/meminfo
	 */

	public void getTotalMemory()
	{
		String path = "/proc/meminfo";
		String firstLine = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(path), 8192))
		{
			while ((firstLine = reader.readLine()) != null)
			{
				firstLine.toString();
			}

		}

		catch (IOException e)
		{

		}

		return;

	}

	/**
	 * Queries free RAM live from the activity manager without touching the cached object.
	 */
	public long getAvaliableRamSize()
	{
		ActivityManager am = (ActivityManager) com.dradator.sysmon.Application
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		long currRamAvailable = info.availMem;

		return currRamAvailable;
	}

	/**
	 * Available and total RAM, both from the system's memory info.
	 */
	private void fillAvaliableRamSize(HardwareData data)
	{
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) com.dradator.sysmon.Application.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);

		data.setAvailiableRamSize(info.availMem);
		data.setRamSize(info.totalMem);
	}

	/**
	 * Root directory gives the ROM total, while the data directory gives the available ROM.
	 */
	private void fillRomSize(HardwareData data)
	{
		// The total is block size times block count of the system partition. For example,
		// 4096-byte blocks × 262144 = 1073741824 bytes, shown as "1.0GB". Widening blockSize to
		// long keeps the product from overflowing int.
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();

		long blockCount = sf.getBlockCount();
		long totalSize = blockSize * blockCount;
		data.setRomSize(totalSize);

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		blockSize = stat.getBlockSize();
		// Counts only blocks available to apps on the data partition, a different partition from
		// the one measured above.
		long availableBlocks = stat.getAvailableBlocks();
		totalSize = availableBlocks * blockSize;

		data.setAvailiableRomSize(totalSize);
	}

	public void updateSDCardMemory(HardwareData data)
	{
		long blockSize;
		long blockCount;
		long totalSize;
		long availableBlocks;
		long availSize;
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means read-write access, so read-only or absent storage leaves the sizes
		// untouched, at 0 in a new object.
		if (android.os.Environment.MEDIA_MOUNTED.equals(state))
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			blockSize = sf.getBlockSize();
			blockCount = sf.getBlockCount();
			availableBlocks = sf.getAvailableBlocks();

			// Both products are computed in long because blockSize is declared long.
			totalSize = blockSize * blockCount;
			availSize = blockSize * availableBlocks;

			data.setSdSize(totalSize);
			data.setAvaliableSdSize(availSize);
		}
	}
	
}
