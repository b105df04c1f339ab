/*
 * Home-screen widget that shows the process count, free RAM and a status icon, and kills all
 * non-whitelisted processes when tapped. onUpdate builds the RemoteViews and binds the tap
 * broadcast. onReceive handles that broadcast, refreshes the numbers through refreshImmediately
 * and pushes the views to every widget instance.
 */
package com.dradator.sysmon.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.SizeStringUtil;
import com.dradator.sysmon.module.hardware.HardwareService;
import com.dradator.sysmon.module.process.ProcessDataEntity;
import com.dradator.sysmon.module.process.ProcessService;

import java.util.List;

/**
 * 快速进程优化器组件
 * 
 */
public class QuickProcessWidget extends AppWidgetProvider {

	/**
	 * Sent by the widget's tap PendingIntent and checked in onReceive.
	 */
	public static final String CLICK_WIDGET_ACTION = "com.dradator.action.widget.qpwclick";
	public static final String UPDATE_WIDGET_ACTION = "com.dradator.action.widget.qpwupdate";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		try {
			// Falls back to the receiver's context when Application has none yet.
			if (Application.getContext() == null) {
				Application.setContext(context);

			}
			this.appWidgetManager = appWidgetManager;
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.quickprocesswidget);
			thisWidget = new ComponentName(context, QuickProcessWidget.class);
			// 单击事件的pendingintent
			Intent intentClick = new Intent(CLICK_WIDGET_ACTION);
			// The same action, request code 0 and flags 0 return the same PendingIntent each time,
			// so repeated onUpdate calls rebind it rather than add new ones.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intentClick, 0);
			remoteViews.setOnClickPendingIntent(R.id.qpwRoot, pendingIntent);
			// 更新数据
			for (int i : appWidgetIds) {
				appWidgetManager.updateAppWidget(i, remoteViews);
			}
			super.onUpdate(context, appWidgetManager, appWidgetIds);
			Log.i("spy", "widget update");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	AppWidgetManager appWidgetManager;
	RemoteViews remoteViews;
	ComponentName thisWidget;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// super.onReceive passes standard widget actions such as APPWIDGET_UPDATE to onUpdate
			// before the custom handling below.
			super.onReceive(context, intent);
			// Manifest receivers can be new instances per broadcast, so fields set in onUpdate may
			// be null here and are rebuilt.
			if (remoteViews == null) {
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.quickprocesswidget);
			}
			if (Application.getContext() == null) {
				Application.setContext(context);
			}
			if (intent.getAction().equals(CLICK_WIDGET_ACTION)) {
				// 点击组件时结束所有非白名单进程
				ProcessService.Instance.killAllButWhite();
			}
			appWidgetManager = AppWidgetManager.getInstance(context);
			thisWidget = new ComponentName(context, QuickProcessWidget.class);
			// Runs for every broadcast received, not only a tap.
			refreshImmediately();
			// 刷新组件
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							QuickProcessWidget.class));
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
			Log.i("spy", "widget onReceive raised");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 立即刷新内容
	 */
	public void refreshImmediately() {
		try {
			List<ProcessDataEntity> data = ProcessService.Instance
					.getProcessesData();
			// 进程数量
			remoteViews.setTextViewText(R.id.qpwProcNum, data.size() + "");
			// 当前剩余RAM大小
			long freeSize = HardwareService.Instance.getAvaliableRamSize();
			remoteViews.setTextViewText(R.id.qpwFreeSize,
					SizeStringUtil.B2KBMBCompactString(freeSize));

			// 当前状态是否正常
			if (freeSize < 30 * 1024 * 1024) {
				remoteViews.setImageViewResource(R.id.qpwivstatus,
						R.drawable.status_warn);
			} else {
				remoteViews.setImageViewResource(R.id.qpwivstatus,
						R.drawable.status_right);
			}
			
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
