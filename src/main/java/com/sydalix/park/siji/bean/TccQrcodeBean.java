/*
 * Parses a user payment QR code into park name, user id, push client id and meter discount. A
 * static-free check tells whether raw JSON carries the "tcc" type.
 */
package com.sydalix.park.siji.bean;

import com.android.libs.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户交费信息二维码
 */
public class TccQrcodeBean extends BaseQrcodeBean {

    public String parkName;
    public Long userId;
    public String pushClientId;
    public Double meterDiscount;

    @Override
    public void parseContent(JSONObject json) {
        super.parseContent(json);
        this.parkName = json.optString("park_name");
        // With org.json, a missing "user_id" is stored as 0 and a missing "meter_discount" as NaN,
        // so these boxed fields are never null after parsing.
        this.userId = json.optLong("user_id");
        this.pushClientId = json.optString("push_clientid");
        this.meterDiscount = json.optDouble("meter_discount");
    }

    /**
     * The result comes only from the JSON argument: true when "qrcode_type" is exactly "tcc",
     * false otherwise or on a logged JSONException.
     */
    public boolean isTccQrcode(JSONObject json) {
        try {
            if (json.has("qrcode_type") && json.getString("qrcode_type").equals("tcc")) {
                return true;
            }
        } catch (JSONException exception) {
            Logger.errorWithThrowable(exception);
        }
        return false;
    }
}
