package com.dradator.sysmon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base activity that records the activity on screen for dialogs and UI-thread work.
 */
public class AppBase extends Activity {
	private static Context context;
	private static Activity currentActivity;

	public static void setContext(Context ctx) {
		// Set by MainActivity.onCreate; this class does not read it back.
		context = ctx;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity replaces the previous one, and nothing here clears the reference
		// when the activity ends.
		currentActivity = this;
	}
}
