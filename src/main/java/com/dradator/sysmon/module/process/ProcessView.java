/*
 * Shows running processes in a list and lets the user act on them: a tap opens the package's
 * settings, a long press offers settings, whitelist, blacklist or clearing both, and buttons kill
 * processes or toggle whether whitelisted ones are listed. onFinishInflate inflates the layout and
 * wires every handler, and it must run first because all handlers and update use the views and
 * adapter it sets up. update sets the toggle label, loads data from ProcessService on a worker
 * thread, and refills the adapter on the UI thread. initialize shows a busy indicator, loads once
 * and registers the view with SysmonService; dispose unregisters it.
 */
package com.dradator.sysmon.module.process;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradator.sysmon.AppBase;
import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.controls.Indicator;
import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.module.common.util.ProcessSetting;
import com.dradator.sysmon.module.common.util.ProcessUtil;
import com.dradator.sysmon.service.SysmonService;

import java.util.ArrayList;
import java.util.List;

public class ProcessView extends RelativeLayout implements IContentArea {

	private Button plBtnWhiteVisible;
	private ListView lvProcList;
	/**
	 * Starts true, so the first update loads the full cached list including whitelisted processes;
	 * the white-visibility button flips it.
	 */
	private boolean isShowWhiteList = true;

	/**
	 * Only touched on the UI thread: click handlers run there, and update's worker thread hands
	 * new data over through runOnUiThread.
	 */
	private ProcessDataItemAdapter adapter;

	public ProcessView(Context context) {
		super(context, null);
	}

	public ProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with this as the root attaches the layout's children to this RelativeLayout,
		// so the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.processview, this);
		internalOnFienishinflated();
	}

	private void internalOnFienishinflated() {
		plBtnWhiteVisible = (Button) findViewById(R.id.plBtnWhiteVisible);
		lvProcList = (ListView) findViewById(R.id.lvProcList);
		List<ProcessDataEntity> data = new ArrayList<ProcessDataEntity>();
		adapter = new ProcessDataItemAdapter(getContext(),
				R.layout.proclistitem, data);
		lvProcList.setAdapter(adapter);

		lvProcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
																					
																					@Override
																					public void onItemClick(
																							AdapterView<?> parent,
																							View view,
																							int position,
																							long id) {
          // Opens the settings for the item's package through AppInfoService, the same action as
          // menu entry 0 of the long-press menu.
          ProcessDataEntity item=adapter.getItem(position);
          AppInfoService.Instance.showAppSetting(getContext(), item.getAppPackageName());
																					}
																				});
		
		lvProcList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The item is taken when the menu opens, so a refresh of the list while
						// it is open does not change which process an entry acts on.
						final ProcessDataEntity item = adapter.getItem(position);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						builder.setTitle("进程操作");
						builder.setIcon(R.drawable.onclickproc);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// which is the index into R.array.procItemMenu, so these cases
								// must keep the same order as that array.
								switch (which) {

									case 0 :
									{
									  AppInfoService.Instance.showAppSetting(getContext(), item.getAppPackageName());
									  break;
									}
									case 1 :
										// Each list case sets the flag on the item, removes and
										// re-adds it so the adapter holds the changed entry, then
										// saves the package name in ProcessSetting.
										item.setWhiteItem(true);
										adapter.remove(item);
										adapter.add(item);
										ProcessSetting.Instance
												.AddToWhiteList(item
														.getAppPackageName());
										break;
									case 2 :
										item.setBlackItem(true);
										adapter.remove(item);
										adapter.add(item);
										ProcessSetting.Instance
												.AddToBlackList(item
														.getAppPackageName());
										break;
									case 3 :
										// Clearing drops the package from both lists, whichever
										// one it was on.
										item.setBlackItem(false);
										item.setWhiteItem(false);
										adapter.remove(item);
										adapter.add(item);
										ProcessSetting.Instance
												.RemoveFromBlackList(
							                        item.getAppPackageName());
										ProcessSetting.Instance
												.RemoveFromWhiteList(
							                        item.getAppPackageName());
										break;
									default :
										break;
								}

							}
						};
						builder.setItems(R.array.procItemMenu, listener);
						AlertDialog dialog = builder.create();
						dialog.show();
						// Returning true consumes the long press, so the plain click listener does
						// not also fire.
						return true;
					}

				});

		findViewById(R.id.plBtnKillAll).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Sizes are summed before each process is killed, so the toast reports
						// what the listed processes held, taken as KB by getCapacityString.
						long relSize=0;
						List<ProcessDataEntity> ret=ProcessService.Instance.getProcessesData();
						for (ProcessDataEntity r : ret) {
							String packName=r.getAppPackageName();
							relSize+=r.getMemSize();
							ProcessUtil.killProcess(packName);
						}
						// The kill loop used a fresh getProcessesData list rather than the
						// adapter's contents; update then reloads what is left.
						update();

						String s=getCapacityString(relSize);
						Toast.makeText(getContext(), "热启动释放内存:"+s, Toast.LENGTH_SHORT).show();
					}

					
				});

		findViewById(R.id.plBtnSecureKill).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// ProcessService decides which processes are outside the whitelist; the
						// list is reloaded afterward.
						ProcessService.Instance.killAllButWhite();
						update();
					}

					
				});
		findViewById(R.id.plBtnWhiteVisible).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// update reads the new flag both for the button label and to choose which
						// list to load.
						isShowWhiteList = !isShowWhiteList;
						if (isShowWhiteList) {

							update();
						} else {

							update();
						}
					}

				});
	}

	
	/**
	 * Indicator.begin is paired with the Indicator.end that update's worker thread calls once it
	 * has queued the refill.
	 */
	public void initialize() {
		Indicator.begin();
		update();
		// Registers the view with SysmonService; dispose removes it again, so the two calls must
		// be paired.
		SysmonService.addTask(this);
	}

	public void dispose() {
		SysmonService.removeTask(this);
	}

	public void update() {
		if (isShowWhiteList) {
			plBtnWhiteVisible.setText("隐藏白名单");
		} else {
			plBtnWhiteVisible.setText("显示白名单");
		}

		// A new thread is started on each call; if calls overlap, each posts its own refill and
		// the last to reach the UI thread decides the list.
		new Thread(new Runnable() {
			public void run() {
				// With the whitelist shown it takes ProcessService's last cached list rather than
				// a fresh scan; when hidden, it asks for the list without whitelisted processes.
				final List<ProcessDataEntity> data = isShowWhiteList
						? ProcessService.Instance.getLastCache()
						: ProcessService.Instance.getProcessesDataWithoutWhite();
				// Adapter changes must happen on the UI thread, so the refill is sent through the
				// current activity.
				AppBase.getCurrentActivity().runOnUiThread(new Runnable() {

					

					public void run() {
						adapter.clear();
						for (ProcessDataEntity e : data) {
							adapter.add(e);
						}

					}
				});
				// Runs right after the refill is queued, not after it has finished.
				Indicator.end();
			}
		}).start();

	}

	public void run() {
		// post runs update on this view's UI thread, which update needs because it sets button
		// text and changes the adapter.
		super.post(new Runnable() {
			public void run() {
				update();
			}
		});

	}

	private String getCapacityString(long relSize) {
		// Values below 1000 stay in KB; otherwise they are divided by 1000: 850 gives 850KB, 2500
		// gives 2.5MB.
		return relSize<1000?(""+relSize+"KB") : (""+relSize/1000.0f+"MB");
	}

}
