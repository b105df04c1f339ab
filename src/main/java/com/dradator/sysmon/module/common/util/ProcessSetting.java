/*
 * Keeps two saved sets of package names, a blacklist and a whitelist, in one shared instance. The
 * constructor fills both sets from SharedPreferences. Every add or remove writes both sets back at
 * once, while the membership checks read only memory. Adding a name to one list removes it from
 * the other, so a name added through these methods is in at most one list.
 */
package com.dradator.sysmon.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradator.sysmon.Application;

import java.util.HashSet;
import java.util.Set;

public class ProcessSetting
{
	private final static String	BlacklistKey	= "data_b";
	private final static String	WhitelistKey	= "data_w";
	private Set<String>	blackList;
	private Set<String>	whiteList;

	/**
	 * Returns the backing set itself, not a copy; changes made through it are saved only when a
	 * later add or remove calls saveSetting.
	 */
	public Set<String> getBlackList()
	{
		return this.blackList;
	}

	public Set<String> getWhiteList()
	{
		return this.whiteList;
	}

	private final static String	ConfigName		= "process_setting";

	/**
	 * Built when the class is first used, and building it reads the stored lists, so
	 * Application.getContext() must already return a context by then.
	 */
	public static final ProcessSetting Instance = new ProcessSetting();

	private ProcessSetting()
	{
		this.blackList = new HashSet<String>();
		this.whiteList = new HashSet<String>();
		this.loadSetting();
	}

	public void AddToBlackList(String packName)
	{
		this.blackList.add(packName);
		this.whiteList.remove(packName);
		this.saveSetting();
	}

	public void AddToWhiteList(String packName)
	{
		this.whiteList.add(packName);
		this.blackList.remove(packName);
		this.saveSetting();

	}

	public void RemoveFromWhiteList(String packName)
	{
		this.whiteList.remove(packName);
		this.saveSetting();
	}

	public void RemoveFromBlackList(String packName)
	{
		this.blackList.remove(packName);
		this.saveSetting();
	}

	public boolean IsBlack(String packName)
	{
		return this.blackList.contains(packName);
	}

	public boolean IsWhite(String packName)
	{
		return this.whiteList.contains(packName);
	}

	private void saveSetting()
	{
		SharedPreferences prefs = Application.getContext().getSharedPreferences(
				ConfigName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Each set is joined with ';' and the trailing separator is cut off. So {"a","b"} is
		// stored as "a;b", in HashSet iteration order, and an empty set is stored as an empty
		// string.
		String blackStr = "";
		for (String black : this.blackList)
		{
			blackStr += (black + ";");
		}
		if (blackStr.length() > 0)
			blackStr = blackStr.substring(0, blackStr.length() - 1);

		editor.putString(BlacklistKey, blackStr);

		String whiteStr = "";
		for (String white : this.whiteList)
		{
			whiteStr += (white + ";");
		}
		if (whiteStr.length() > 0)
			whiteStr = whiteStr.substring(0, whiteStr.length() - 1);

		editor.putString(WhitelistKey, whiteStr);

		// commit writes synchronously before returning.
		editor.commit();

	}

	private void loadSetting()
	{
		blackList.clear();
		whiteList.clear();
		SharedPreferences prefs = Application.getContext().getSharedPreferences(
				ConfigName, Context.MODE_PRIVATE);
		String bResult = prefs.getString(BlacklistKey, "");
		// An absent or empty value leaves the list empty; otherwise the string is split on ';',
		// the reverse of saveSetting's join.
		if (!bResult.equals(""))
		{
			String[] ret = bResult.split(";");
			for (String r : ret)
			{
				blackList.add(r);
			}
		}

		String wResult = prefs.getString(WhitelistKey, "");
		if (!wResult.equals(""))
		{
			String[] ret = wResult.split(";");
			for (String r : ret)
			{
				whiteList.add(r);
			}
		}
	}
}
