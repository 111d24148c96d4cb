/*
 * Looks up an address for a domain name through the fw_getDomainIp service and reads the reply's
 * ipUrl into GetHostRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHostReq extends BaseRequest {

    public String domainName;
    
    @Override
    public String getServerUrl() {
        return UrlConfig.apiActUrl;
    }
    
    @Override
    public String getServiceId() {
        return "fw_getDomainIp";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetHostRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "domainName", domainName);
        return json;
    }

}
