/*
 * Keeps one static context that every notification method reads, so setContext must run before
 * either show method; MainActivity sets it in onCreate. Each show method builds its tap
 * PendingIntent and a Notification.Builder, then hands both to post. post adds the shared small
 * icon and the tap intent and posts under a fixed id, so showing a notification again replaces the
 * earlier one of that kind rather than adding another.
 */
package com.dradator.sysmon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradator.sysmon.module.common.util.SizeStringUtil;
import com.dradator.sysmon.module.hardware.HardwareService;
import com.dradator.sysmon.widgets.QuickProcessWidget;

/**
 * Holds the shared application context and posts the program's two notifications.
 */
public class Application {
	/**
	 * Distinct ids keep the two notifications apart; notify with an id already shown updates that
	 * notification.
	 */
	private static final int STAY_NOTIFY_ID = 1;
	private static final int KILL_NOTIFY_ID = 2;

	/**
	 * Null until setContext runs; every method below dereferences it.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Ongoing notification that opens MainActivity.
	 */
	public static void showStayNotifier() {
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), 0);
		post(STAY_NOTIFY_ID, new Notification.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notify_tip))
				.setOngoing(true), pi);
	}

	/**
	 * Shows the free RAM; a tap sends the widget's click broadcast, which kills all but the white
	 * list.
	 */
	public static void showKillAllButWhiteApp() {
		// The intent carries only an action and no component, so it reaches whatever receiver is
		// registered for that action.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(QuickProcessWidget.CLICK_WIDGET_ACTION), 0);
		// The free RAM is read once, when this runs, so the text stays as it was until this method
		// is called again.
		post(KILL_NOTIFY_ID, new Notification.Builder(context)
				.setContentTitle(context.getString(R.string.notify_kill_title))
				.setContentText("剩余内存:" + SizeStringUtil.B2KBMBCompactString(
						HardwareService.Instance.getAvaliableRamSize())), pi);
	}

	private static void post(int id, Notification.Builder builder, PendingIntent pi) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, builder.setSmallIcon(R.drawable.icon).setContentIntent(pi).build());
	}
}
