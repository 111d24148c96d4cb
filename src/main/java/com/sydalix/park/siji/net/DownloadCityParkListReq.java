/*
 * Requests the park list for one city, given by name, together with the user id, from the
 * downLoadNewCityPark service; the city name is sent exactly as the caller set it.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCityParkListReq extends BaseRequest {

    public long userId;
    public String cityName;
    
    /**
     * Replaces the base class's server URL with the one held in UserSession, so this call is sent
     * wherever the session currently points.
     */
    @Override
    public String getServerUrl() {
        return UserSession.getServerUrl();
    }
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.5.3_downLoadNewCityPark";    
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return null;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "city_name", cityName);
        return json;
    }

}
