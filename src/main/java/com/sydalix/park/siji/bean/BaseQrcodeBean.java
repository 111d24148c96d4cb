/*
 * Abstract base for the QR code payload beans: parseContent reads the shared "qrcode_type" field,
 * and subclasses call it before reading their own fields.
 */
package com.sydalix.park.siji.bean;

import com.sydalix.park.siji.base.IResponse;

import org.json.JSONObject;

/**
 * <p>QRCode Bean</p>
 */
public abstract class BaseQrcodeBean implements IResponse {

    public String qrcodeType;

    @Override
    public void parseContent(JSONObject json) {
        this.qrcodeType = json.optString("qrcode_type");
    }
}
