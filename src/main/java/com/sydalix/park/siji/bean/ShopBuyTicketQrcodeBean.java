/*
 * Parses a QR code for buying a ticket, adding coupon, business and park ids to the base type
 * field. A separate check tells whether a raw JSON object is of this kind.
 */
package com.sydalix.park.siji.bean;

import com.android.libs.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购票信息二维码
 */
public class ShopBuyTicketQrcodeBean extends BaseQrcodeBean {

    public long couponId;
    public long businessId;
    public long parkId;

    @Override
    public void parseContent(JSONObject json) {
        super.parseContent(json);
        this.couponId = json.optLong("cid");
        this.businessId = json.optLong("bid");
        // The org.json optLong calls store 0 for any id that is missing or not numeric.
        this.parkId = json.optLong("pak_id");
    }

    /**
     * Reads only the given JSON and no fields. It is true only when "qrcode_type" equals
     * "bcc_buy_ticket"; a read failure is logged and gives false.
     */
    public boolean isBuyTicketQrcode(JSONObject json) {
        try {
            if (json.has("qrcode_type") && json.getString("qrcode_type").equals("bcc_buy_ticket")) {
                return true;
            }
        } catch (JSONException exception) {
            Logger.errorWithThrowable(exception);
        }
        return false;
    }
}
