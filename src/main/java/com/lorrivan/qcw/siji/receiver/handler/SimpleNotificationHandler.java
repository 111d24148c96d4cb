/*
 * Shows a pushed title and text as a status-bar notification that opens HomeMapActivity, but only
 * while DataManager reports notifications enabled. On Android O and later it first creates the
 * "push" channel and builds on it. The message's actionId is the notification id.
 */
package com.lorrivan.qcw.siji.receiver.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.HomeMapActivity;
import com.lorrivan.qcw.siji.data.store.DataManager;
import com.lorrivan.qcw.siji.receiver.PushMessage;
import com.lorrivan.qcw.siji.receiver.PushMessageHandler;
import com.lorrivan.qcw.siji.receiver.message.SimpleNotificationMessage;

/**
 * 简单通知: 消息通知打开时(设置中的开关)在通知栏显示标题和内容, 点击打开首页地图
 */
public class SimpleNotificationHandler extends PushMessageHandler {

    private static final String CHANNEL = "push";

    @Override
    public void handle(Context context, PushMessage message) {
        // Returns before any system call when the user has turned notifications off.
        if (!DataManager.getInstance(context).isNotificationEnabled()) {
            return;
        }
        // Assumes this handler only receives SimpleNotificationMessage.
        SimpleNotificationMessage notification = (SimpleNotificationMessage) message;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Channels are needed from Android O. Creating a channel that already exists does not
        // change its importance, so doing this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.settings_notification),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        }
        // NEW_TASK is needed because the activity may be started from a non-activity context.
        Intent intent = new Intent(context, HomeMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
        // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(notification.title).setContentText(notification.content)
                .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Messages with the same actionId replace each other's notification. PushMessage uses
        // 90000 when the push has no action_id.
        manager.notify(message.actionId, builder.build());
    }
}
