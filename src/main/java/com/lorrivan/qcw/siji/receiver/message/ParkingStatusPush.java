/*
 * Parking-status push read from the "push_partcount" entry. It carries a park id, a status and an
 * optional demand id.
 */
package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

import org.json.JSONObject;

/**
 * 车位状态消息: 车场和它的车位状态
 */
public class ParkingStatusPush extends PushMessage {

    public long parkId;
    public Integer status;
    public Long demandId;

    @Override
    public String getJsonKey() {
        return "push_partcount";
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        parkId = json.optLong("park_id");
        // The status is always boxed, so it is never null after parse, and a missing key gives 0.
        status = Integer.valueOf(json.optInt("status"));
        // Stays null when absent instead of becoming 0.
        demandId = json.has("demand_id") ? Long.valueOf(json.optLong("demand_id")) : null;
    }
}
