/*
 * Reads the car park detail reply into flat fields: application state and count, first-period and
 * start fees, fee text, end date and overnight ticket id. Each comes from a JsonUtil opt reader
 * keyed by its snake_case name.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：车场详情
 */
public class QueryParkInfoRes extends BaseResponse {

    /** 申请开通状态 1: 可申请 */
    public int applyState;

    /** 申请人数 */
    public int applyCount;

    /** 首时段 (免费时长) */
    public String firstPeriod;

    /** 首时段费用 (厘) */
    public int firstPeriodFee;

    /** 起停单位 */
    public String startUnit;

    /** 起停费用 (厘) */
    public int startFee;

    /** 收费说明 */
    public String feeInfo;

    /** 截止日期 */
    public String endDate;

    /** 过夜券id */
    public long freeTicketId;

    @Override
    public void parseContent(JSONObject json) {
        applyState = JsonUtil.optInt(json, "apply_state");
        applyCount = JsonUtil.optInt(json, "apply_count");
        firstPeriod = JsonUtil.optString(json, "first_period");
        // Fees are whole 厘 (thousandths of a yuan), so a first_period_fee of 2500 means 2.5 yuan.
        firstPeriodFee = JsonUtil.optInt(json, "first_period_fee");
        startUnit = JsonUtil.optString(json, "start_unit");
        startFee = JsonUtil.optInt(json, "start_fee");
        feeInfo = JsonUtil.optString(json, "fee_info");
        endDate = JsonUtil.optString(json, "end_date");
        freeTicketId = JsonUtil.optLong(json, "free_ticket_id");
    }
}
