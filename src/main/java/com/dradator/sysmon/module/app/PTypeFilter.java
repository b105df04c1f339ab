package com.dradator.sysmon.module.app;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filters apps by exact, case-sensitive name equality, not by prefix or substring.
 */
class PTypeFilter extends Filter {

    /** 过滤结果 */
    private ArrayList<AppInfoEntity> subItems;

    @Override
    protected void publishResults(CharSequence constraint,
                                  Filter.FilterResults results) {
        // subItems is only set here, so performFiltering needs a prior publish or it fails on a
        // null list.
        subItems = (ArrayList<AppInfoEntity>) results.values;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        ArrayList<AppInfoEntity> matched = new ArrayList<AppInfoEntity>();
        // An empty or null constraint returns the full current list itself rather than a copy.
        if (constraint != null && constraint.toString().length() > 0) {
            for (int index = 0; index < subItems.size(); index++) {
                AppInfoEntity si = subItems.get(index);
                if (si.getName().compareTo(constraint.toString()) == 0) {
                    matched.add(si);
                }
            }

            results.values = matched;
            results.count = matched.size();
        } else {
            synchronized (subItems) {
                results.values = subItems;
                results.count = subItems.size();
            }
        }
        return results;
    }
}
