/*
 * Reads the single city_id value of the city park file reply into cityId as a long.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：城市车场文件信息
 */
public class QueryParkFileRes extends BaseResponse {

    /** 城市车场文件id, 变更时需重新下载 */
    public long cityId;

    @Override
    public void parseContent(JSONObject json) {
        cityId = JsonUtil.optLong(json, "city_id");
    }
}
