/*
 * Parses one page of the message center. The rows array becomes Rows messages, the ads array
 * becomes AdRows activity ads, and is_next shows whether another page can be requested. Each
 * element object parses itself in parseContent as JsonUtil.fillList creates it.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：消息中心分页查询
 */
public class QueryMessagePageListRes extends BaseResponse {

    /** 是否存在下一页 */
    public boolean hasMore;

    /** 消息 */
    public ArrayList<Rows> rows = new ArrayList<Rows>();

    /** 活动广告 */
    public ArrayList<AdRows> ads = new ArrayList<AdRows>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "rows", rows, Rows.class);
        JsonUtil.fillList(json, "ads", ads, AdRows.class);
        // The server's is_next flag is stored as hasMore. A caller paging with
        // QueryMessagePageListReq stops when it is false.
        hasMore = JsonUtil.optBoolean(json, "is_next");
    }

    public static class Rows implements IResponse {

        /**
         * Holds the message id, the title, and the creation time read with JsonUtil.optDate from
         * create_time.
         */
        public long id;
        public String title;
        public Date createTime;

        /** 是否已读 */
        public boolean read;

        @Override
        public void parseContent(JSONObject json) {
            id = JsonUtil.optLong(json, "id");
            title = JsonUtil.optString(json, "title");
            createTime = JsonUtil.optDate(json, "create_time");
            read = JsonUtil.optBoolean(json, "is_read");
        }
    }

    public static class AdRows implements IResponse {

        /** 图片路径 */
        public String imagePath;

        /** 活动链接 */
        public String url;

        @Override
        public void parseContent(JSONObject json) {
            imagePath = JsonUtil.optString(json, "image_path");
            url = JsonUtil.optString(json, "url");
        }
    }
}
