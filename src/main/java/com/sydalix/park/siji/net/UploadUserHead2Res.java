package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 名称：上传用户头像地址
 */
public class UploadUserHead2Res extends BaseResponse {

    @Override
    public void parseContent(JSONObject content) {
        //无响应项
    }

}
