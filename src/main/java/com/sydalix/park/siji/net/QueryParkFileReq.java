/*
 * Asks for the park data file of a city by name. It sends city_name from the cityName field, and
 * the reply is parsed into QueryParkFileRes, whose cityId identifies that city's file.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：城市车场文件信息
 */
public class QueryParkFileReq extends BaseRequest {

    /** 城市名称 */
    public String cityName;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.5.3_queryCityParkFile";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryParkFileRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "city_name", cityName);
        return json;
    }

}
