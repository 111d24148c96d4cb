/*
 * Receives push broadcasts and branches on the integer action code in the extras. Code 10001
 * carries a byte payload that is decoded as JSON and passed to PushDispatcher, unless its
 * r_content marks it as debug. Code 10002 carries the push client id, which is saved and, for a
 * logged-in user, uploaded by starting NetService with the update action. Other codes are only
 * logged.
 */
package com.sydalix.park.siji.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONObject;

/**透传接收PUSH消息**/
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // getInt gives 0 when "action" is missing, which falls through to the default branch.
        int actionId = bundle.getInt("action");
        Logger.info(TAG,"推送推送onReceive() cmd_action="+actionId);
        switch (actionId) {
            case 10001:
                // 获取透传数据
                Logger.info(TAG,"Push GET_MSG_DATA");
                byte[] payload = bundle.getByteArray("payload");

                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");

                if( payload != null ) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String( payload );
                    Logger.info(TAG,"Get Payload:" + data);

                    // The application context is handed on, and it outlives this onReceive call.
                    parsePushData(context.getApplicationContext(), taskId, messageId, data);
                }
                break;
            case 10002:
                String clientId = bundle.getString("clientid");
                Logger.info(TAG,"Push GET_CLIENTID: " + clientId);
                /**保存clientID**/
                UserSession.savePushClientId(clientId);
                // The id is saved either way; NetService reads it back from UserSession when
                // started, so a later start can still upload it.
                if(UserSession.isLoggedIn()){
                    Intent nIntent = new Intent(context, NetService.class);
                    nIntent.setAction("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID");
                    context.startService(nIntent);
                }
                break;
            case 10006:
                Logger.info(TAG,"Push THIRDPART_FEEDBACK");
                break;

            default:
                Logger.info(TAG,"Push default");
                break;
        }
    }

    /**
     * 解析推送数据
     */
    private void parsePushData(Context context, String taskId, String messageId, String data) {
        try {
            JSONObject object = new JSONObject(data);

            JSONObject json = object.optJSONObject("r_content");
            if (json != null) {
                // A missing debug flag reads as false, so only messages explicitly marked debug
                // are suppressed.
                boolean debug = json.optBoolean("debug");
                if (!debug) {
                    PushDispatcher.dispatch(context,object);
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged here and not rethrown, so the broadcast ends normally.
            Logger.errorWithMessage(TAG,
                    "Push parseData error", e);
        }
    }
}
