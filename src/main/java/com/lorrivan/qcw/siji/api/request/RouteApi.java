/*
 * Sends a qcwsiji_beginroute service request that carries the session user id and the chosen park
 * id; the reply goes to the given callback.
 */
package com.lorrivan.qcw.siji.api.request;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.net.api.ServiceRequest;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;

/**
 * 路线请求: 开始前往停车场的路线(服务器记下用户前往的车场)
 */
public class RouteApi {

	public RouteApi(Context context) {
	}

	public void beginRoute(Activity activity, long parkId, ResponseCallback callback) {
		ServiceRequest.send("qcwsiji_beginroute", ServiceRequest.content("user_id", UserSession.getUserId(), "park_id", parkId),
				callback);
	}
}
