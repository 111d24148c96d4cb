/*
 * Wraps a service id and a JSON body as a BaseRequest so that RequestHelper can send it, and the
 * reply is parsed into ServiceResult. The body is kept as text and parsed again on every
 * getContentJson call. content() builds that body from alternating key and value arguments.
 */
package com.lorrivan.qcw.siji.net.api;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版本的接口请求: 服务号和请求内容, 通过主版本的 RequestHelper 发送, 应答是 ServiceResult
 */
public class ServiceRequest extends BaseRequest {

    private final String serviceId;
    private final String content;

    public ServiceRequest(String serviceId, JSONObject content) {
        this.serviceId = serviceId;
        // The body is stored as a string, so each getContentJson call returns a new JSONObject
        // that is separate from the caller's object.
        this.content = content.toString();
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return ServiceResult.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        return new JSONObject(content);
    }

    public static void send(String serviceId, JSONObject content, ResponseCallback callback) {
        RequestHelper.request(new ServiceRequest(serviceId, content), callback);
    }

    /** 请求内容: 键, 值, 键, 值… */
    public static JSONObject content(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments must come in pairs with String keys. For example, content("a", 1, "b",
            // "x") gives {"a":1,"b":"x"}. A key that is not a String throws ClassCastException.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A value that JSON rejects, such as a non-finite number, is rethrown as an unchecked
            // exception, so callers do not need a try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
