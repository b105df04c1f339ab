/*
 * Binds each HardwareInfoDisplayItem in the list to a row inflated from the hardwareinfo layout,
 * putting the item's icon, key and value into three child views.
 */
package com.dradator.sysmon.module.hardware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HardwareDataItemAdapter extends ArrayAdapter<HardwareInfoDisplayItem>
{

	/**
	 * The resource id goes to ArrayAdapter, but getView inflates the hardwareinfo layout itself.
	 */
	public HardwareDataItemAdapter(Context context, int textViewResourceId,
			List<HardwareInfoDisplayItem> objects)
	{
		super(context, textViewResourceId, objects);
	}

	/**
	 * Reuses convertView when the list supplies one and inflates a new row only otherwise. A null
	 * item returns the row unchanged, still showing whatever it held before.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(com.dradator.sysmon.R.layout.hardwareinfo, null);

		}

		HardwareInfoDisplayItem content = super.getItem(position);
		if (content != null)
		{
			ImageView hwItemIcon = (ImageView) v
					.findViewById(com.dradator.sysmon.R.id.hwItemIcon);
			hwItemIcon.setImageBitmap(content.getIcon());

			TextView hwItemKey = (TextView) v
					.findViewById(com.dradator.sysmon.R.id.hwItemKey);
			hwItemKey.setText(content.getItemKey());

			TextView hwItemValue = (TextView) v
					.findViewById(com.dradator.sysmon.R.id.hwItemValue);
			hwItemValue.setText(content.getItemValue());
		}

		return v;
	}

}
