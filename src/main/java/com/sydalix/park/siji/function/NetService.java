/*
 * Started service that uploads the push client id stored in UserSession when it receives the
 * update action. Each start with that action resets the retry counter and sends one request. An
 * unsuccessful response sends another request, and the service stops itself after a success or
 * after the last retry. If no client id is stored or no user is logged in, nothing is sent and
 * stopSelf is not called here.
 */
package com.sydalix.park.siji.function;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.UpdatePushClientidRes;

public class NetService extends Service {

    /**上传重试次数**/
    private int retryCount;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(null != intent){
            String action = intent.getAction();
            if ("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID".equals(action)){
                // Reset per start so every new update request gets its full set of retries.
                retryCount = 0;
                this.uploadPushClientId();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**上传推送id**/
    private void uploadPushClientId(){
        long userId = UserSession.getUserId();
        String clientId = UserSession.getPushClientId();

        if (!TextUtils.isEmpty(clientId)
                && UserSession.isLoggedIn()) {
            ApiClient.updatePushClientId(userId, clientId, new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse apiResponse) {
                    UpdatePushClientidRes res = (UpdatePushClientidRes) apiResponse;
                    // retryCount goes from 0 up to 5, so a run makes at most 6 requests: the first
                    // plus 5 retries. A failure at count 5 stops the service.
                    if (!res.isSuccess() && retryCount < 5) {//最大5次
                        retryCount++;
                        uploadPushClientId();
                    } else {
                        stopSelf();
                    }
                }
            });
        }
    }
}
