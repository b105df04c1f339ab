/*
 * Binds each AppCacheItem to an appcacheitem row that shows the app icon, the app name and the
 * cache size formatted by SizeStringUtil. A row view is inflated only when the list supplies no
 * convertView; otherwise the recycled view is rebound. A null item returns the view unchanged.
 */
package com.dradator.sysmon.module.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.util.List;

public class CacheListAdapter extends ArrayAdapter<AppCacheItem> {

    public CacheListAdapter(Context context, int textViewResourceId, List<AppCacheItem> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * getView inflates appcacheitem itself, so the resource id given to the constructor is not
     * used for these rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.appcacheitem, null);
        }

        AppCacheItem content = super.getItem(position);
        if (content != null) {

            @SuppressWarnings("ResourceType") ImageView acAppIcon = (ImageView) view.findViewById(R.id.acAppIcon);
            acAppIcon.setImageBitmap(content.getAppIcon());

            @SuppressWarnings("ResourceType") TextView acItemAppName = (TextView) view.findViewById(R.id.acItemAppName);
            acItemAppName.setText(content.getAppName());

            @SuppressWarnings("ResourceType") TextView acItemCacheSize = (TextView) view.findViewById(R.id.acItemCacheSize);
            // The cache size is in bytes, as CacheStatsObserver copied it from the package stats.
            acItemCacheSize.setText(SizeStringUtil.B2KBMBCompactString(content.getCacheSize()));
        }
        return view;
    }

}
