/*
 * Holds the share payload returned for a red-packet request. parseContent copies four string keys
 * into the fields of the same names, with nothing nested.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：红包接口
 */
public class RedPacketRes extends BaseResponse {

    /** 	分享链接*/
    public String url;

    /** 分享图片*/
    public String image;

    /** 分享标题*/
    public String title;

    /** 分享内容*/
    public String content;


    @Override
    public void parseContent(JSONObject contentJson) {
        url = JsonUtil.optString(contentJson, "url");
        image = JsonUtil.optString(contentJson, "image");
        title = JsonUtil.optString(contentJson, "title");
        content = JsonUtil.optString(contentJson, "content");
    }

}
