/*
 * Saves an avatar address on the user's profile by sending user_id and head_url.
 * UploadUserHeadUrlRes reads nothing back.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：上传用户头像地址
 */
public class UploadUserHeadUrlReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 头像地址(全路径) */
    public String headUrl;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.2.1_uploadheadimg";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // Its response class has an empty parseContent.
        return UploadUserHeadUrlRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // headUrl must be the full path, per the field comment. It is sent unchanged.
        JsonUtil.putOptional(json, "head_url", headUrl);
        return json;
    }

}
