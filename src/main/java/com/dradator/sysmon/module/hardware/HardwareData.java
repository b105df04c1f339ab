/*
 * Holds one set of device facts as plain fields with getters and setters;
 * HardwareService.refreshHardwareData fills it and the hardware view reads it. The RAM, ROM and SD
 * byte counts each have a String getter that formats the value through shortForMB. getRunningTime
 * stores nothing and reads the clock on every call.
 */
package com.dradator.sysmon.module.hardware;

import android.os.SystemClock;

public class HardwareData
{
	/**
	 * linux version
	 */
	private String LinuxVersion;

	/**
	 * framework version
	 */
	private String FrameworeVersion;

	/**
	 * product brand
	 */
	private String Brand;

	/**
	 * product type (HTC-1)
	 */
	private String ProductType;

	/**
	 * battery power percent
	 */
	private int BatteryPercent;

	/**
	 * cpu name (e.g. MTK6575)
	 */
	private String CpuName;

	/**
	 * cpu frequency (e.g 1000MHz)
	 */
	private int CpuFrequency;

	/**
	 * rom size
	 */
	private long RomSize;

	/**
	 * rom available size
	 */
	private long AvailiableRomSize;

	/**
	 * sd card size
	 */
	private long sdSize;
	
	/**
	 * Free bytes on external storage. Like sdSize, it stays 0 when storage is not mounted, because
	 * updateSDCardMemory then sets neither field.
	 */
	private long avaliableSdSize;

	/**
	 * screen width pixels
	 */
	private int ScreenWidthPixels;

	/**
	 * screen height pixels
	 */
	private int ScreenHeightPixels;
	
	/**
	 * Phone card board node name
	 */
	private String PhoneCardBoard;
	
	/**
	 * Total RAM in bytes, taken from the activity manager's memory info.
	 */
	private long RamSize;

	/**
	 * Free RAM in bytes at the time of the last refresh, not updated afterwards.
	 */
	private long AvailiableRamSize;

	public long getRomSize()
	{
		return RomSize;
	}
	
	public long getRamSize()
	{
		return RamSize;
	}
	public String getRamSizeString()
	{
		return shortForMB(this.RamSize);
	}
	public void setRamSize(long ramSize)
	{
		this.RamSize = ramSize;
	}
	public String getRomSizeString(){
		return shortForMB(this.RomSize);
	}
	public void setRomSize(long romSize)
	{
		RomSize = romSize;
	}
	public long getAvailiableRamSize()
	{
		return AvailiableRamSize;
	}
	public String getAvailiableRamSizeString()
	{
		return shortForMB(this.AvailiableRamSize);
	}
	public void setAvailiableRamSize(long availiableRamSize)
	{
		AvailiableRamSize = availiableRamSize;
	}
	
	
	public int getScreenWidthPixels()
	{
		return ScreenWidthPixels;
	}

	public void setScreenWidthPixels(int screenWidthPixels)
	{
		ScreenWidthPixels = screenWidthPixels;
	}

	public int getScreenHeightPixels()
	{
		return ScreenHeightPixels;
	}

	public void setScreenHeightPixels(int screenHeightPixels)
	{
		ScreenHeightPixels = screenHeightPixels;
	}
	
	public String getPhoneCardBoard()
	{
		return PhoneCardBoard;
	}

	public void setPhoneCardBoard(String phoneCardBoard)
	{
		PhoneCardBoard = phoneCardBoard;
	}
	
	public long getAvailiableRomSize()
	{
		return AvailiableRomSize;
	}
	public String getAvailiableRomSizeString()
	{
		return shortForMB(this.AvailiableRomSize);
	}
	public void setAvailiableRomSize(long availiableRomSize)
	{
		AvailiableRomSize = availiableRomSize;
	}

	
	public void setSdSize(long size)
	{
		this.sdSize = size;
	}
	public long getSdSize()
	{
		return this.sdSize;
	}	
	public String getSdSizeString()
	{
		return shortForMB(this.sdSize);
	}
	
	public void setAvaliableSdSize(long size)
	{
		this.avaliableSdSize = size;
	}
	public long getAvaliableSdSize()
	{
		return this.avaliableSdSize;
	}
	public String getAvaliableSdSizeString()
	{
		return shortForMB(this.avaliableSdSize);
	}
	public String getLinuxVersion()
	{
		return LinuxVersion;
	}
	public void setLinuxVersion(String linuxVersion)
	{
		LinuxVersion = linuxVersion;
	}
	public String getFrameworeVersion()
	{
		return FrameworeVersion;
	}
	public void setFrameworeVersion(String frameworeVersion)
	{
		FrameworeVersion = frameworeVersion;
	}
	public String getBrand()
	{
		return Brand;
	}
	public void setBrand(String brand)
	{
		Brand = brand;
	}
	/**
	 * Holds the receiver's value as of the last getHardwareData call, which copies it in.
	 */
	public int getBatteryPercent()
	{
		return BatteryPercent;
	}
	public void setBatteryPercent(int batteryPercent)
	{
		BatteryPercent = batteryPercent;
	}
	public String getCpuName()
	{
		return CpuName;
	}
	public void setCpuName(String cpuName)
	{
		CpuName = cpuName;
	}
	/**
	 * Stays 0 unless fillCpuData parsed a number from /proc/cpuinfo; the parsed double is
	 * truncated, not rounded.
	 */
	public int getCpuFrequency()
	{
		return CpuFrequency;
	}
	public void setCpuFrequency(int cpuFrequency)
	{
		CpuFrequency = cpuFrequency;
	}

	public String getProductType()
	{
		return ProductType;
	}

	public void setProductType(String productType)
	{
		this.ProductType = productType;
	}
	
	/**
	 * Truncates at each step: whole KB below 1024 KB, whole MB below 1024 MB, otherwise GB cut to
	 * one decimal. For example, 3,000,000,000 bytes gives 2929687 KB, then 2861 MB, then 2.7939
	 * GB, shown as "2.7GB". Anything under 1024 bytes gives "0KB".
	 */
	private String shortForMB(long bytes)
	{
		long kb = bytes/1024;
		if (kb < 1024)
		{
			return String.valueOf(kb) + "KB";
		}
		
		long mb = kb/1024;
		if(mb < 1024)
		{
			return String.valueOf(mb) + "MB";
		}
		
		float floatMb = (float)mb/1024f;
		float retFloat = (int)(floatMb * 10) / 10f;
		return String.valueOf(retFloat) + "GB";
	}
	
	
	/**
	 * Milliseconds since boot, deep sleep included, per SystemClock.elapsedRealtime. It is read
	 * live, so two calls on the same object return different values.
	 */
	public long getRunningTime()
	{
		return SystemClock.elapsedRealtime();
	}
	
}
