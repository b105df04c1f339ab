/*
 * Formats byte or KB counts as whole-number KB or MB strings in steps of 1000, and cuts floats to
 * two decimals.
 */
package com.dradator.sysmon.module.common.util;

public class SizeStringUtil
{
	/**
	 * Truncates toward zero, so 3.14159 becomes 314.159, then 314, then 3.14.
	 */
	public static float shortFloat(float flt)
	{
		float temp = flt * 100;
		return (int) temp / 100f;
	}

	public static String B2KBMBCompactString(long size)
	{
		// For example, 1,500,000 bytes becomes 1500, which is at least 1000, so the result is
		// "1MB".
		long s = size / 1000;
		String s1;
		if (s < 1000)
		{
			s1=s+"KB";
		}
		else
		{
			s /= 1000;
			s1= s+"MB";
		}
		return s1;
	}
	
	
	public static String KB2MBCompactString(long size)
	{
		long s = size;
		String s1;
		if (s < 1000)
		{
			s1=s+"KB";
		}
		else
		{
			s /= 1000;
			s1= s+"MB";
		}
		return s1;
	}

}
