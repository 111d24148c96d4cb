/*
 * Reads the home-card red packet reply into two fields with JsonUtil's opt readers: has_red_packet
 * as a boolean and prize_id as a long.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：首页卡片红包
 */
public class QueryHomeRedRes extends BaseResponse {

    /** 是否有红包 */
    public boolean hasRedPacket;

    /** 红包id */
    public long prizeId;

    @Override
    public void parseContent(JSONObject json) {
        hasRedPacket = JsonUtil.optBoolean(json, "has_red_packet");
        prizeId = JsonUtil.optLong(json, "prize_id");
    }
}
