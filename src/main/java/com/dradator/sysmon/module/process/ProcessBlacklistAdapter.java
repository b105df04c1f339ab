/*
 * Array adapter that binds blacklisted process entries to list rows showing the app icon, app name
 * and a checkbox.
 */
package com.dradator.sysmon.module.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sysmon.R;

import java.util.List;

public class ProcessBlacklistAdapter extends ArrayAdapter<ProcessDataEntity> {

    public ProcessBlacklistAdapter(Context context, int textViewResourceId, List<ProcessDataEntity> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Rows are recycled: a view is inflated only when the list supplies none to reuse.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.processblacklist, null);
        }

        ProcessDataEntity content = super.getItem(position);
        if (content != null) {

            ImageView pblAppIcon = (ImageView) view.findViewById(R.id.pblAppIcon);
            pblAppIcon.setImageBitmap(content.getIcon());

            TextView pblAppName = (TextView) view.findViewById(R.id.pblAppName);
            pblAppName.setText(content.getProgramName());

            CheckBox pblIsCheck = (CheckBox) view.findViewById(R.id.pblIsCheck);
            // A non-focusable checkbox lets the list row itself keep receiving item clicks; it is
            // set checked on every bind so a recycled row never keeps an old state.
            pblIsCheck.setFocusable(false);
            pblIsCheck.setChecked(true);

        }

        return view;

    }
}
