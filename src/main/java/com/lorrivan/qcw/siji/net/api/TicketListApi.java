/*
 * Requests the ticket list through ApiClient.queryTicketList for the user id stored in
 * UserSession, passing the caller's callback straight through. When nobody is logged in, that
 * stored id is 0.
 */
package com.lorrivan.qcw.siji.net.api;

import android.app.Activity;
import android.content.Context;

import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;

/**
 * 停车券请求: 主版本的可用优惠券查询 (与主版本的优惠券列表同一个请求), 应答 QueryTicketListRes
 */
public class TicketListApi {

    public TicketListApi(Context context) {
    }

    public void loadTickets(Activity activity, ResponseCallback callback) {
        ApiClient.queryTicketList(UserSession.getUserId(), callback);
    }
}
