package com.dradator.sysmon;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Program settings and records (cleaned size and date, profiler score) kept in shared preferences.
 */
public class AppSettingData
{
	private final static String	ConfigName			= "app_setting";
	private final static String	LastCleanDateKey	= "last_clean_date";
	private final static String	CleanedSizeKey		= "cleaned_size";
	private final static String	ProfileScoreKey		= "profile_score";
	private final static String	AutoAntiBlackKey	= "auto_anti_black";

	/**
	 * Reads through Application's context, so Application.setContext must run before any of these
	 * methods is called.
	 */
	private static SharedPreferences getPrefs()
	{
		return Application.getContext().getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
	}

	public static String getLastCleanDateString()
	{
		long date = getPrefs().getLong(LastCleanDateKey, 0);
		// 0 means no clean has been recorded yet, so the epoch is never formatted as a date.
		if (date == 0)
		{
			return "从未清理";
		}
		// Minute precision, in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date));
	}

	/**
	 * Total of every cleaned size in bytes, as text.
	 */
	public static String getCleanedSize()
	{
		return SizeStringUtil.B2KBMBCompactString(getPrefs().getLong(CleanedSizeKey, 0));
	}

	/**
	 * Adds the size to the total and records now as the last clean date.
	 */
	public static void appendCleanSize(long size)
	{
		SharedPreferences prefs = getPrefs();
		// commit writes synchronously. The date is stamped even when size is 0.
		prefs.edit().putLong(CleanedSizeKey, prefs.getLong(CleanedSizeKey, 0) + size)
				.putLong(LastCleanDateKey, System.currentTimeMillis()).commit();
	}

	public static long getProfileTotalScore()
	{
		return getPrefs().getLong(ProfileScoreKey, 0);
	}

	public static void setProfileTotalScore(long score)
	{
		getPrefs().edit().putLong(ProfileScoreKey, score).commit();
	}

	public static boolean isAutoAntiBlackApp()
	{
		// On when the setting has never been stored.
		return getPrefs().getBoolean(AutoAntiBlackKey, true);
	}
}
