/*
 * Keeps the raw response content as a JSONObject. It starts as an empty object and is replaced
 * only when the parsed content is non-null.
 */
package com.lorrivan.qcw.siji.net.api;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 旧版本接口的应答: 应答内容(r_content)
 */
public class ServiceResult extends BaseResponse {

    public transient JSONObject content = new JSONObject();

    @Override
    public void parseContent(JSONObject json) {
        if (json != null) {
            content = json;
        }
    }
}
