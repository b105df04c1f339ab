/*
 * Caches a parsed snapshot of the process table printed by one run of top and answers CPU and
 * memory lookups against it by process name or PID. It also ends a package's processes. A
 * background thread started when the class loads calls refresh on a fixed interval; refresh runs
 * top through CMDExecute and parses its output into rows of columns. Lookups only read the cached
 * list, which is empty until the first refresh completes.
 */
package com.dradator.sysmon.module.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.dradator.sysmon.Application;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ProcessUtil
{
	// Re-reads the process table from top every 30 seconds
	static
	{
		new Thread(new Runnable()
		{

			public void run()
			{
				while (true)
				{
					// The sleep comes before the refresh, so the first automatic refresh happens
					// 30 seconds after loading. Any exception from a refresh is caught and
					// printed, so the loop keeps running.
					try
					{
						Thread.sleep(30000);
						refresh();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}

			}

		}).start();
		// Assigned just after the thread starts; the thread's first 30-second sleep comes before
		// any refresh can replace this list.
		PMUList = new ArrayList<String[]>();
	}

	public static void killProcess(String packName)
	{

		ActivityManager activityManager = (ActivityManager) Application.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From Froyo on, killBackgroundProcesses is called through reflection; if that call
		// throws, or on older releases, restartPackage is used instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		{
			try
			{
				Method method = ActivityManager.class
						.getMethod("killBackgroundProcesses", String.class);
				method.invoke(activityManager, packName);
			}
			catch (Exception e)
			{
				activityManager.restartPackage(packName);
			}
		}
		else
		{
			activityManager.restartPackage(packName);
		}
	}

	/**
	 * Returns the RSS column of the first row whose name matches, or an empty string when no row
	 * does.
	 */
	public static String getMemInfoByName(String procName)
	{
		String result = "";
		for (String[] item : PMUList)
		{
			String tempString = "";
			// Kept rows have 8 or more columns; when a row has fewer than 9, its last column is
			// taken as the name.
			if (INDEX_NAME <= item.length - 1)
			{
				tempString = item[INDEX_NAME];
			}
			else
			{
				tempString = item[item.length - 1];
			}

			if ((tempString != null) && (tempString.equals(procName)))
			{
				result = item[INDEX_RSS];
				break;
			}

		}
		return result;
	}

	/**
	 * Same search as getMemInfoByName, but it returns the CPU column.
	 */
	public static String getCpuInfoByName(String procName)
	{
		String result = "";
		for (String[] item : PMUList)
		{
			String tempString = "";
			if (INDEX_NAME <= item.length - 1)
			{
				tempString = item[INDEX_NAME];
			}
			else
			{
				tempString = item[item.length - 1];
			}

			if ((tempString != null) && (tempString.equals(procName)))
			{
				result = item[INDEX_CPU];
				break;
			}

		}
		return result;
	}

	/**
	 * Parses each row's first column as an integer and compares it with pid; returns the RSS value
	 * of the first match, or an empty string if nothing matches.
	 */
	public static String getMemInfoByPid(int pid)
	{
		String result = "";
		int count = PMUList.size();
		for (int i = 0; i < count; i++)
		{
			String[] item = PMUList.get(i);
			String tempPidString = item[INDEX_PID];
			if ((tempPidString != null) && (Integer.parseInt(tempPidString) == pid))
			{
				result = item[INDEX_RSS];
				break;
			}

		}
		return result;
	}

	/**
	 * Same PID search as getMemInfoByPid, returning the CPU column.
	 */
	public static String getCpuInfoByPid(int pid)
	{
		String result = "";
		int count = PMUList.size();
		for (int i = 0; i < count; i++)
		{
			String[] item = PMUList.get(i);
			String tempPidString = item[INDEX_PID];
			if ((tempPidString != null) && (Integer.parseInt(tempPidString) == pid))
			{
				result = item[INDEX_CPU];
				break;
			}

		}
		return result;
	}

	public static void refresh()
	{
		String resultString = getProcessRunningInfo();
		parseProcessRunningInfo(resultString);
	}

	private static String getProcessRunningInfo()
	{
		Log.i("fetch_process_info", "start. . . . ");
		String result = null;
		CMDExecute cmdexe = new CMDExecute();
		// On IOException the failure is logged and null is returned.
		try
		{
			String[] args =
			{ "/system/bin/top", "-n", "1" };
			result = cmdexe.run(args, "/system/bin/");
		}
		catch (IOException ex)
		{
			Log.i("fetch_process_info", "ex=" + ex.toString());
		}
		return result;
	}

	private static int parseProcessRunningInfo(String infoString)
	{
		boolean bIsProcInfo = false;
		String[] rows = infoString.split("[\n]+");
		// A new list is filled and only then assigned, so readers keep iterating the old one.
		ArrayList<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < rows.length; i++)
		{
			String tempString = rows[i];
			// Rows before the first line containing "PID" are skipped, and so are that header line
			// and any later line containing "PID". Data rows with fewer than 8 columns are
			// dropped.
			if (tempString.indexOf("PID") == -1)
			{
				if (bIsProcInfo)
				{
					// Trimming first keeps leading spaces from producing an empty first column
					// before the split on runs of spaces.
					String[] columns = tempString.trim().split("[ ]+");
					if (columns.length >= 8)
					{
						list.add(columns);
					}
				}
			}
			else
			{
				bIsProcInfo = true;
			}
		}
		PMUList = list;
		// Returns the number of rows kept; refresh does not use this count.
		return list.size();
	}

	private static final int Length_ProcStat = 9;
	private static final int INDEX_FIRST = -1;
	/**
	 * Column positions in a split top row; the lookups read PID at 0, CPU at 1, RSS at 5 and NAME
	 * at 8.
	 */
	private static final int INDEX_PID = 0;
	private static final int INDEX_CPU = 1;
	private static final int INDEX_STAT = 2;
	private static final int INDEX_THR = 3;
	private static final int INDEX_VSS = 4;
	private static final int INDEX_RSS = 5;
	private static final int INDEX_PCY = 6;
	private static final int INDEX_UID = 7;
	private static final int INDEX_NAME = 8;

	/**
	 * Declared volatile so lookups on other threads see the list that the refresh thread assigns.
	 */
	private static volatile ArrayList<String[]> PMUList;

}
