/*
 * Keeps the push connection alive on a timer. scheduleConnect registers a repeating alarm that
 * starts this service, and each start spawns a worker thread. That thread starts the push service
 * only while an account is logged in, and cancelConnect removes the alarm.
 */
package com.lorrivan.qcw.siji.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.lorrivan.qcw.siji.plugin.push.PushServiceStarter;

public class PushConnectService extends Service implements Runnable {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    // Each alarm delivery starts a new thread, which keeps the login check and push start off the
    // main thread.
    Thread checker = new Thread(this);
    checker.start();
  }

  @Override
  public void run() {
    if(AccountFeatures.isLoggedIn(this)) {
      Log.d("PushConnectService", "定时初始化连接推送服务器");
      PushServiceStarter.start(this);
      return ;
    }
  }
  
  /**
   * 设置定时初始化推送连接
   */
  public static void scheduleConnect(Context context) {
    AlarmManager manager = (AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
    Intent i = new Intent(context, PushConnectService.class);
    // Request code 0 and an intent for this class must match cancelConnect, so the two
    // PendingIntents compare equal and cancel finds this alarm.
    PendingIntent operation = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

    //每过5秒推送唤醒
    manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 5000, operation);
  }
  
  public static void cancelConnect(Context context) {
    AlarmManager manager = (AlarmManager)context.getSystemService(Service.ALARM_SERVICE);
    PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, PushConnectService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    manager.cancel(operation);
  }
}
