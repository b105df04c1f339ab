/*
 * Holds profiler items in the order they are added; getProfileItems returns the list itself, not a
 * copy.
 */
package com.dradator.sysmon.module.profiler;

import java.util.ArrayList;
import java.util.List;

public class ProfilerItemChain
{
	private List<IProfilerItem> items = new ArrayList<IProfilerItem>();


	public List<IProfilerItem> getProfileItems()
	{
		return items;
	}


	public void addProfileItem(IProfilerItem i)
	{
		items.add(i);
	}
}
