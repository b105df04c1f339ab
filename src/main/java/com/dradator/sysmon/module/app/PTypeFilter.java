/*
 * Filters a full list of AppInfoEntity by a typed constraint and puts the result into an
 * ArrayAdapter. performFiltering keeps only entries whose name equals the constraint exactly and
 * case-sensitively. A null or empty constraint keeps the whole list. publishResults then replaces
 * the adapter's contents with that result.
 */
package com.dradator.sysmon.module.app;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

class PTypeFilter extends Filter {

    /** 全部应用 */
    private ArrayList<AppInfoEntity> subItems;
    /** 显示过滤结果的列表 */
    private ArrayAdapter<AppInfoEntity> adapter;

    PTypeFilter(ArrayList<AppInfoEntity> subItems, ArrayAdapter<AppInfoEntity> adapter) {
        this.subItems = subItems;
        this.adapter = adapter;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  Filter.FilterResults results) {
        // The results go to the list shown; subItems keeps the full list for the next search.
        adapter.clear();
        adapter.addAll((ArrayList<AppInfoEntity>) results.values);
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        ArrayList<AppInfoEntity> matched = new ArrayList<AppInfoEntity>();
        if (constraint != null && constraint.toString().length() > 0) {
            for (int index = 0; index < subItems.size(); index++) {
                AppInfoEntity si = subItems.get(index);
                // compareTo returning 0 means plain string equality, so a constraint of "Cal" does
                // not match a name of "Calculator".
                if (si.getName().compareTo(constraint.toString()) == 0) {
                    matched.add(si);
                }
            }

            results.values = matched;
            results.count = matched.size();
        } else {
            synchronized (subItems) {
                // results.values is subItems itself rather than a copy, so publishResults adds the
                // very list this filter holds.
                results.values = subItems;
                results.count = subItems.size();
            }
        }
        return results;
    }
}
