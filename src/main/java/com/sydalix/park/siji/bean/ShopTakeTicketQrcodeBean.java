/*
 * Parses a ticket check QR code into business id, business code and coupon id on top of the base
 * type field. A separate method tells whether a raw JSON object is of this kind.
 */
package com.sydalix.park.siji.bean;

import com.android.libs.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检票二维码
 */
public class ShopTakeTicketQrcodeBean extends BaseQrcodeBean {

    public long couponId;
    public long businessId;
    public String businessCode;

    @Override
    public void parseContent(JSONObject json) {
        super.parseContent(json);
        this.businessId = json.optLong("bid");
        this.businessCode = json.optString("business_code");
        // A missing or non-numeric "cid" yields -9 here, unlike "bid", which falls back to 0.
        this.couponId = json.optLong("cid", -9);
    }

    /**
     * This is true only for the exact type "bcc". A "bcc_buy_ticket" code is therefore not
     * accepted here. Errors are logged and give false.
     */
    public boolean isTakeTicketQrcode(JSONObject json) {
        try {
            if (json.has("qrcode_type") && json.getString("qrcode_type").equals("bcc")) {
                return true;
            }
        } catch (JSONException exception) {
            Logger.errorWithThrowable(exception);
        }
        return false;
    }
}
