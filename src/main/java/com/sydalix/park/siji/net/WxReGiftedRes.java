/*
 * Reads url, title, content, image_url and gid from the addgivencoupon reply into public fields.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class WxReGiftedRes extends BaseResponse {

    public String url;
    public String title;
    public String content;
    public String imageUrl;
    public long gid;

    @Override
    public void parseContent(JSONObject jo) {
        // Each key is read on its own, so the order of these lines does not matter; image_url maps
        // to imageUrl.
        url = JsonUtil.optString(jo, "url");
        imageUrl = JsonUtil.optString(jo, "image_url");
        title = JsonUtil.optString(jo, "title");
        content = JsonUtil.optString(jo, "content");
        gid = JsonUtil.optLong(jo, "gid");
    }
}
