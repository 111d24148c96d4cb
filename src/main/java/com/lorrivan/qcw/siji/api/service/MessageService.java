/*
 * Builds a paged message query for the session user, copying the page index and page size from
 * PageInfo as strings, and passes it to RequestHelper with the callback.
 */
package com.lorrivan.qcw.siji.api.service;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.QueryMessagePageListReq;

/**
 * 消息请求: 主版本的消息中心分页查询 (与主版本的消息列表同一个请求), 应答 QueryMessagePageListRes
 */
public class MessageService {

    public MessageService(Context context) {
    }

    public void getMessageList(Activity activity, PageInfo page, ResponseCallback callback) {
        QueryMessagePageListReq req = new QueryMessagePageListReq();
        req.userId = UserSession.getUserId();
        // The page number is sent exactly as getPageIndex returns it; no offset is applied here.
        req.pageNo = String.valueOf(page.getPageIndex());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }
}
