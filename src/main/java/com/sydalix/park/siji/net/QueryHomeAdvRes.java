/*
 * Parses the home-page discovery ad reply. JsonUtil.fillList turns each element of the banners
 * array into a Banners object, which reads its image and link paths in its own parseContent.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：首页发现广告
 */
public class QueryHomeAdvRes extends BaseResponse {

    /**
     * Created together with the response object, so callers can iterate it without a null check.
     */
    public ArrayList<Banners> banners = new ArrayList<Banners>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "banners", banners, Banners.class);
    }

    public static class Banners implements IResponse {

        /** 图片路径 */
        public String imagePath;

        /** 链接路径 */
        public String linkPath;

        @Override
        public void parseContent(JSONObject json) {
            imagePath = JsonUtil.optString(json, "image_path");
            linkPath = JsonUtil.optString(json, "link_path");
        }
    }
}
