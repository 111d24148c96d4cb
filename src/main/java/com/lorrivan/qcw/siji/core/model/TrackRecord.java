/*
 * Serializable record of a visited park, parsed from JSON with opt calls, so missing keys give 0
 * or empty strings instead of exceptions. Coordinates are kept as strings.
 */
package com.lorrivan.qcw.siji.core.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * 收藏的轨迹: 前往过的车场和它的位置
 */
public class TrackRecord implements Serializable {

    public long id;
    public long parkId;
    public String parkName;
    public String address;
    public String latitude;
    public String longitude;
    public Date time;

    public static TrackRecord parse(JSONObject json) {
        TrackRecord track = new TrackRecord();
        track.id = json.optLong("id");
        track.parkId = json.optLong("park_id");
        track.parkName = json.optString("park_name");
        track.address = json.optString("address");
        track.latitude = json.optString("lat");
        track.longitude = json.optString("lon");
        // time is read as epoch milliseconds, so a missing key gives the epoch itself.
        track.time = new Date(json.optLong("time"));
        return track;
    }
}
