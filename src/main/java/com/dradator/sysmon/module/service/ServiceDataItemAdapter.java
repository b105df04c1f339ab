/*
 * List adapter that draws ServiceDataEntity rows for the services list. Each row shows the program
 * name and icon and has a kill button. The button ends the package's process and drops the row
 * from the adapter. ServiceView owns the backing list and refills it through clear and add.
 */
package com.dradator.sysmon.module.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.ProcessUtil;

import java.util.List;

/**
 * 服务列表项适配器
 * 
 */
public class ServiceDataItemAdapter extends ArrayAdapter<ServiceDataEntity> {

  public ServiceDataItemAdapter(Context context, int textViewResourceId, List<ServiceDataEntity> objects) {
    // The resource id passed here is only the ArrayAdapter default; getView inflates its own
    // srvlistitem layout instead.
    super(context, textViewResourceId, objects);

  }

  // 适配器核心函数
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A recycled convertView is reused as is, so every field below must be set on each call, or
      // a reused row would show the previous item.
      view = li.inflate(R.layout.srvlistitem, null);
    }
    final ServiceDataEntity content = super.getItem(position);
    if (content != null) {
      TextView slTvAppName = (TextView) view.findViewById(R.id.slTvAppName);
      slTvAppName.setText(content.getProgramName());
      ImageView slIvProcIcon = (ImageView) view.findViewById(R.id.slIvProcIcon);
      slIvProcIcon.setImageBitmap(content.getIcon());

      // 通过包名找到进程关闭掉
      view.findViewById(R.id.slBtnKill).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          String packName = content.getAppPackageName();
          ProcessUtil.killProcess(packName);
          // The row is dropped right after the kill call, without querying the running services
          // again.
          remove(content);
        }
      });

    }
    return view;
  }

}
