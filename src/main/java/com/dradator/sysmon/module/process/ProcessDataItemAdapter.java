/*
 * Array adapter that turns scanned process entries into list rows with icon, name, memory and CPU
 * readings, plus buttons to bring the app forward or kill it. Each bind colours the readings by
 * size and shows the whitelist marker and launch button only when they apply. It also attaches
 * listeners that capture that row's entry, and killing removes the entry from this adapter.
 */
package com.dradator.sysmon.module.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.ProcessUtil;

import java.util.List;

public class ProcessDataItemAdapter extends ArrayAdapter<ProcessDataEntity> {

    public ProcessDataItemAdapter(Context context, int textViewResourceId, List<ProcessDataEntity> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Views are reused across positions, so visibility and text are set in both branches to
        // overwrite what a previous entry left.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.proclistitem, null);
        }

        final ProcessDataEntity content = super.getItem(position);
        if (content != null) {

            if (content.isWhiteItem()) {
                view.findViewById(R.id.plCacheIcon).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.plCacheIcon).setVisibility(View.GONE);
            }

            ImageView plIvProcIcon = (ImageView) view.findViewById(R.id.plIvProcIcon);
            plIvProcIcon.setImageBitmap(content.getIcon());

            TextView plTvAppName = (TextView) view.findViewById(R.id.plTvAppName);
            plTvAppName.setText(content.getProgramName());

            TextView plTvProcTip = (TextView) view.findViewById(R.id.plTvProcTip);

            String memInfo = "";
            long memSize = content.getMemSize();

            // Memory size is in kilobytes and is divided by 1000 for megabytes: 23456 gives
            // 23.456MB in red, and 4000 gives 4.0MB in dark grey. A size of 1000 or less stays in
            // KB.
            if (memSize > 1000) {
                float mbSize = memSize * 1.0f / 1000;
                memInfo = mbSize + "MB";

                // Above 10 MB, the heaviest included, the colour is red.
                if (mbSize <= 5) {
                    plTvProcTip.setTextColor(Color.DKGRAY);
                } else if (mbSize <= 10) {
                    plTvProcTip.setTextColor(Color.BLUE);
                } else {
                    plTvProcTip.setTextColor(Color.RED);
                }

            } else {
                memInfo = memSize + "KB";
                plTvProcTip.setTextColor(Color.DKGRAY);
            }

            plTvProcTip.setText(memInfo);

            String cpuInfo = content.getCpuString();
            int cpuPercent = content.getCpuPersent();

            TextView plTvProcCpu = (TextView) view.findViewById(R.id.plTvProcCpu);

            // A CPU percentage of 0, or -1 from unparsable text, leaves the field blank. Otherwise
            // under 2 is green, under 5 is blue and anything higher is red, so "3%" shows blue.
            if (cpuPercent > 0) {
                plTvProcCpu.setText("CPU:" + cpuInfo);
                if (cpuPercent < 2) {
                    plTvProcCpu.setTextColor(Color.GREEN);
                } else if (cpuPercent < 5) {
                    plTvProcCpu.setTextColor(Color.BLUE);
                } else {
                    plTvProcCpu.setTextColor(Color.RED);
                }

            } else {
                plTvProcCpu.setText("");
            }

            View plBtnActiveTask = view.findViewById(R.id.plBtnActiveTask);
            // The launch button appears only for processes that matched a running task during the
            // scan, since it needs that task's activity name.
            if (content.isHaveTask()) {
                plBtnActiveTask.setVisibility(View.VISIBLE);

                plBtnActiveTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            Context ctx = Application.getContext();

                            // A null launch intent means the package has no launcher entry, so a
                            // toast is shown instead; otherwise the intent is pointed at the
                            // task's base activity.
                            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(content.getAppPackageName());
                            if (intent != null) {
                                ComponentName cn = new ComponentName(content.getAppPackageName(), content.getTaskActivityName());
                                intent.setComponent(cn);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                ctx.startActivity(intent);

                            } else {
                                Toast.makeText(getContext(), "该进程没有图形界面", Toast.LENGTH_SHORT).show();
                                Log.w("spy", "startup intent not exists!");
                            }
                        } catch (Exception ex) {
                            // Any failure in building or starting the intent, such as an activity
                            // that cannot be found, ends in a toast instead of a crash.
                            ex.printStackTrace();
                            Toast.makeText(getContext(), "该进程暂时没有图形界面供启动", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                plBtnActiveTask.setVisibility(View.GONE);
            }

            View plBtnKill = view.findViewById(R.id.plBtnKill);
            plBtnKill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String packName = content.getAppPackageName();
                    // The process is killed by package name, then the entry is removed from this
                    // adapter, which drops its row from the list.
                    ProcessUtil.killProcess(packName);
                    remove(content);
                }
            });

        }

        return view;

    }
}
