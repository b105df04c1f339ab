/*
 * Content area that lists running services, with a row click that opens that app's settings.
 * initialize loads data and registers the view as a periodic task with SysmonService, and dispose
 * unregisters it. Each refresh fetches data on a new background thread and swaps the adapter
 * contents on the UI thread.
 */
package com.dradator.sysmon.module.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.sysmon.AppBase;
import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.controls.Indicator;
import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.service.SysmonService;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务视图
 * 
 */
public class ServiceView extends RelativeLayout implements IContentArea {

	public ServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ListView lvSrvList;
	private ServiceDataItemAdapter adapter;

	// 视图创建完毕回调
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 获取该内容区域完整视图
		LayoutInflater.from(this.getContext()).inflate(R.layout.serviceview,
				this);
		// 对所有子项进行初始化
		internalOnFienishinflated();
	}

	private void internalOnFienishinflated() {
		lvSrvList = (ListView) this.findViewById(R.id.lvSrvList);
		// 构造适配器
		List<ServiceDataEntity> data = new ArrayList<ServiceDataEntity>();
		adapter = new ServiceDataItemAdapter(getContext(), R.layout.proclistitem, data);
		lvSrvList.setAdapter(adapter);
		lvSrvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ServiceDataEntity item = adapter.getItem(position);
				AppInfoService.Instance.showAppSetting(getContext(), item.getAppPackageName());
			}
		});
	}

	// 视图显示时调用
	@Override
	public void initialize() {
		// Paired with the Indicator.end in the fetch thread's finally block, which runs whether
		// the fetch succeeds or throws.
		Indicator.begin();
		update();
		SysmonService.addTask(this);
	}

	// 视图不可见时调用
	@Override
	public void dispose() {
		SysmonService.removeTask(this);
	}

	// 从后台获取服务信息
	@Override
	public void update() {

		final Thread serviceUpdateThread;
		// Each call starts its own thread, so the query never blocks the UI; if calls overlap,
		// each one clears and refills the list when it finishes.
		serviceUpdateThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final List<ServiceDataEntity> data = ServiceService.Instance.getServiceData();
					// Adapter changes must happen on the UI thread; the list is cleared and
					// refilled as a whole.
					AppBase.getCurrentActivity()
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.clear();
									for (ServiceDataEntity e : data) {
										adapter.add(e);
									}
								}
							});
				} finally {
					Indicator.end();
				}
			}
		});
		serviceUpdateThread.start();

	}

	@Override
	public void run() {
		// SysmonService's worker thread calls run every 5 seconds; posting hands update to this
		// view's UI thread, which then starts the fetch thread.
		super.post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

}
