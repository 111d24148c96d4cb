/*
 * Reply to a push id update; it adds no fields, and parseContent reads nothing.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 名称：推送ID更新
 */
public class UpdatePushClientidRes extends BaseResponse {

    @Override
    public void parseContent(JSONObject content) {
        //无响应项
    }

}
