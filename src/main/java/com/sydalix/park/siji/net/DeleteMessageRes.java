/*
 * Parses nothing, because this class keeps no fields from the delete-message reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

public class DeleteMessageRes extends BaseResponse {

    @Override
    public void parseContent(JSONObject json) {
    }

}
