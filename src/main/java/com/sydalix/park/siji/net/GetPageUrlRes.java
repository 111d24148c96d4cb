package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

public class GetPageUrlRes extends BaseResponse {

    @Override
    public void parseContent(JSONObject json) {
    }

}
