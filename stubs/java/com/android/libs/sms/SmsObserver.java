// Stand-in for com.android.libs.sms.SmsObserver (library not served): watches the SMS inbox (content://sms/inbox);
// on a change it reads the newest message and posts Message{what=1, obj=SmsMessage} to the given handler.
package com.android.libs.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class SmsObserver extends ContentObserver {

	public static final int MSG_RECEIVED = 1;

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private final Context context;

	private final Handler handler;

	private long lastId = -1;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	public Uri getSmsUri() {
		return SMS_INBOX;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SMS_INBOX, new String[] { "_id", "body" }, null, null,
					"date desc");
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				if (id != lastId) {
					lastId = id;
					SmsMessage message = new SmsMessage();
					message.body = cursor.getString(1);
					handler.obtainMessage(MSG_RECEIVED, message).sendToTarget();
				}
			}
		} catch (Exception e) {
			Log.w("SmsObserver", "read sms inbox failed", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static class SmsMessage {
		public String body;
	}
}
