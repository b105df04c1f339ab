/*
 * Background Android service that sets the shared application context and registers a
 * battery-change receiver. It runs app startup on a separate thread and starts a worker that calls
 * every registered task every 5 seconds. Views add and remove themselves through the static task
 * list. onDestroy unregisters the receiver and interrupts the worker.
 */
package com.dradator.sysmon.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dradator.sysmon.AppBase;
import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.hardware.BatteryBroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SysmonService extends Service {

  @Override
  public IBinder onBind(Intent arg0) {
    // Returning null means binding is not supported.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppBase.setContext(super.getApplicationContext());
    Application.setContext(super.getApplicationContext());

    /* 注册电量广播 */
    batteryReceiver = new BatteryBroadcastReceiver();
    IntentFilter batteryIF = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    this.registerReceiver(batteryReceiver, batteryIF);

    new Thread(new Runnable() {
      @Override
      public void run() {
        AppInitializer.Instance.startUp();
      }
    }).start();

    // 周期性执行已注册的任务
    worker = new Thread(new Runnable() {
      @Override
      public void run() {
        // Runs every registered task, then sleeps 5000 ms, until interrupted. An exception in one
        // task is logged and does not stop the others.
        do {

          for (Runnable task : tasks) {
            try {
              task.run();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          try {
            Thread.sleep(5000);
          } catch (InterruptedException e) {
            // The interrupt from onDestroy ends the loop here; an interrupt that arrives while a
            // task runs makes the next sleep throw at once.
            return;
          }

        } while (true);

      }
    });
    worker.start();
    Application.showStayNotifier();
    Application.showKillAllButWhiteApp();
  }

  private Thread worker;
  private BroadcastReceiver batteryReceiver;
  /**
   * Shared between UI callers and the worker thread; each run goes over a snapshot, so the list
   * may change meanwhile.
   */
  static List<Runnable> tasks = new CopyOnWriteArrayList<Runnable>();

  public static void addTask(Runnable task) {
    // The contains check keeps a view that calls initialize twice from running twice per cycle.
    if (!tasks.contains(task)) {
      tasks.add(task);
    }
  }

  public static void removeTask(Runnable task) {
    tasks.remove(task);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    unregisterReceiver(batteryReceiver);
    // Interrupting makes the worker's sleep throw, which ends its loop; the static task list is
    // not cleared.
    worker.interrupt();
  }

}
