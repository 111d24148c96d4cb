/*
 * Handles push SDK broadcasts by their integer action, and only message-data broadcasts do real
 * work. Their payload is parsed as JSON, the first recognised top-level key picks a message class
 * and a handler, and the message then parses the object stored under its own key. A parsed message
 * whose debugFlag equals the app's pushAcceptDebug is acknowledged to PushManager with its
 * actionId and then handled on the application context.
 */
package com.lorrivan.qcw.siji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.lorrivan.qcw.siji.QcwSijiApp;
import com.lorrivan.qcw.siji.receiver.handler.NotificationHandler;
import com.lorrivan.qcw.siji.receiver.handler.OrderDownHandler;
import com.lorrivan.qcw.siji.receiver.handler.ParkingStatusHandler;
import com.lorrivan.qcw.siji.receiver.handler.SimpleNotificationHandler;
import com.lorrivan.qcw.siji.receiver.handler.UserCloseHandler;
import com.lorrivan.qcw.siji.receiver.message.NotificationMessage;
import com.lorrivan.qcw.siji.receiver.message.OrderDownMessage;
import com.lorrivan.qcw.siji.receiver.message.ParkingStatusPush;
import com.lorrivan.qcw.siji.receiver.message.RefreshPush;
import com.lorrivan.qcw.siji.receiver.message.SimpleNotificationMessage;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    PushMessage message;
    PushMessageHandler handler;
    // A missing action extra reads as 0 and falls to the default branch.
    int action = bundle.getInt("action");
    Log.d("PushReceiver", "onReceive() cmd_action=" + action);
    switch(action) {
      case 10001:
        Log.d("PushReceiver", "Push GET_MSG_DATA");
        byte[] payload = bundle.getByteArray("payload");
        String taskid = bundle.getString("taskid");
        String msgid = bundle.getString("messageid");
        if(payload != null) {
          // The bytes are decoded with the platform default charset.
          String data = new String(payload);
          Log.d("PushReceiver", "Get Payload:" + data);
          message = null;
          handler = null;
          int actionID = 90000;
          try {
            JSONObject note = new JSONObject(data);
            // Only the first matching key counts, so a payload holding both push_order_down and
            // push_notification is handled as an order.
            if (note.has("push_order_down")) {
              message = new OrderDownMessage();
              handler = new OrderDownHandler();
            } else if (note.has("push_partcount")) {
              message = new ParkingStatusPush();
              handler = new ParkingStatusHandler();
            } else if(note.has("push_user_close")) {
              message = new RefreshPush();
              handler = new UserCloseHandler();
            } else if(note.has("push_simple_notification")) {
              message = new SimpleNotificationMessage();
              handler = new SimpleNotificationHandler();
            } else if(note.has("push_notification")) {
              message = new NotificationMessage();
              handler = new NotificationHandler();
            }
            if (message != null) {
              // If the message's own key is missing or is not an object, getJSONObject throws and
              // the catch drops the handler.
              JSONObject messageJson = note.getJSONObject(message.getJsonKey());
              message.parse(messageJson);
              actionID = message.actionId;
            }
          } catch (Exception e) {
            Log.e("PushReceiver", "Parse Push Message for Json error:", e);
            // Without a handler, a payload that failed to parse is neither acknowledged nor
            // dispatched.
            handler = null;
          }
          QcwSijiApp app = QcwSijiApp.getApp(context.getApplicationContext());
          boolean pushAcceptDebug = app.pushAcceptDebug;
          // A non-null handler implies message was set, and messages whose debug flag differs from
          // the app setting are silently ignored.
          if(handler != null && message.debugFlag == pushAcceptDebug) {
            // Feedback goes out before handling, so it is reported even if the handler later
            // throws.
            PushManager.getInstance().sendFeedbackMessage(context.getApplicationContext(), taskid, msgid, actionID);
            handler.handle(context.getApplicationContext(), message);
          }
        }
      break;
      case 10002:
        Log.d("PushReceiver", "Push GET_CLIENTID: " + bundle.getString("clientid"));
      break;
      case 10006:
        Log.d("PushReceiver", "Push THIRDPART_FEEDBACK");
      break;
      default:
        Log.d("PushReceiver", "Push default");
      break;
    }
  }
}
