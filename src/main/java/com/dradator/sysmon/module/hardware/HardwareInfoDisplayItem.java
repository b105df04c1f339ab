package com.dradator.sysmon.module.hardware;

import android.graphics.Bitmap;

/**
 * One row of the hardware list: an icon, a key and its value.
 */
public class HardwareInfoDisplayItem
{
	private Bitmap icon;
	private String itemKey;
	/**
	 * Plain holder with no checks. The list shows whatever strings were set, null until then.
	 */
	private String itemValue;

	public Bitmap getIcon()
	{
		return icon;
	}

	public void setIcon(Bitmap icon)
	{
		this.icon = icon;
	}

	public String getItemKey()
	{
		return itemKey;
	}

	public void setItemKey(String itemKey)
	{
		this.itemKey = itemKey;
	}

	public String getItemValue()
	{
		return itemValue;
	}

	public void setItemValue(String itemValue)
	{
		this.itemValue = itemValue;
	}
}
