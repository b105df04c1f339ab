/*
 * Shows and hides one shared spinner dialog on the current activity. begin builds and shows it,
 * and end dismisses it and clears the static field. Both methods print any exception and carry on.
 */
package com.dradator.sysmon.controls;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dradator.sysmon.AppBase;
import com.dradator.sysmon.R;

public class Indicator {
	private static ProgressDialog mpDialog;
	public static void end(){
		try{
			if(mpDialog!=null){
				mpDialog.dismiss();
				// Clearing the field makes a second end call do nothing.
				mpDialog=null;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void begin(){
		try{
			mpDialog = new ProgressDialog(AppBase.getCurrentActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("加载中");
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setMessage("正在执行...请稍后");
			mpDialog.setIndeterminate(true);
			// Cancelable, so the back key or the button's cancel can close it without end; the
			// field keeps the dialog until end runs.
			mpDialog.setCancelable(true);
			mpDialog.setButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			mpDialog.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
