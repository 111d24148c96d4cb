/*
 * Reply to saving an avatar address; it adds no fields, and parseContent reads nothing.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 名称：上传用户头像地址
 */
public class UploadUserHeadUrlRes extends BaseResponse {

    @Override
    public void parseContent(JSONObject content) {
        //无响应项
    }

}
