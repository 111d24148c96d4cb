/*
 * Edits user profile fields generically. getContentJson writes user_id, then one entry for each
 * name in fieldNames, using the value at the same index in fieldValues. The reply is parsed by
 * DeleteMessageRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 用户资料修改
 */
public class UpdatePersonInfoReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 字段名称列表 */
    public List<String> fieldNames;

    /** 字段值列表 */
    public List<Object> fieldValues;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.0.0_usereditinfo";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return DeleteMessageRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // Names and values are paired by index, so both lists must be non-null and fieldValues
        // must be at least as long as fieldNames, or get throws IndexOutOfBoundsException. For
        // example, names [nick, sex] with values [A, 1] add nick=A and sex=1.
        for (int i = 0; i < fieldNames.size(); i ++) {
            JsonUtil.putOptional(json, fieldNames.get(i), fieldValues.get(i));
        }
        return json;
    }

}
