// Stand-in for Getui's com.igexin.sdk.PushManager (push SDK not served). initialize(Context) gives the app a push
// client id: a UUID-based id, kept in SharedPreferences so it stays the same, delivered (posted on the main looper)
// as the broadcast Getui sends: action ACTION, extras action=10002 (GET_CLIENTID), clientid=<id>, limited to the
// app's package. Push messages themselves are sent by whoever plays the push server (a test), as the same broadcast
// with action=10001, payload=<bytes>, taskid, messageid. sendFeedbackMessage reports that the app acted on a message
// (its task, message and action id); the reports are kept for whoever plays the push server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	/** Action of the broadcasts this stand-in sends (the app's push receiver listens for it). */
	public static final String ACTION = "com.igexin.sdk.action.PUSH";

	private static final int GET_CLIENTID = 10002;

	private static PushManager instance;

	/** The feedback reports sent, "taskid/messageid/actionid", oldest first. */
	public final List<String> feedbacks = new ArrayList<String>();

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		final Context app = context.getApplicationContext();
		final String clientId = clientId(app);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION);
				intent.setPackage(app.getPackageName());
				intent.putExtra("action", GET_CLIENTID);
				intent.putExtra("clientid", clientId);
				app.sendBroadcast(intent);
			}
		});
	}

	/** Push is on from initialize() (there is no turnOffPush here), so there is nothing to resume. */
	public void turnOnPush(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		feedbacks.add(taskId + "/" + messageId + "/" + actionId);
		return true;
	}

	private static String clientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
		String id = prefs.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", id).apply();
		}
		return id;
	}
}
