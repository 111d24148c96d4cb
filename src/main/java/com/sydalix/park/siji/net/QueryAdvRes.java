/*
 * Parses the advertisement reply into a total weight and two entry lists. JsonUtil.fillList builds
 * the rows and row2s arrays element by element, and each entry fills itself in its own
 * parseContent. Both lists are created together with the response object, so they are non-null
 * even before parsing.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：广告列表 (启动页广告 rows, 侧滑菜单广告 row2s)
 */
public class QueryAdvRes extends BaseResponse {

    /** 总权重, 未设置时由使用方计算 */
    public int totalWeight;

    /** 启动页广告 */
    public ArrayList<Rows> rows = new ArrayList<Rows>();

    /** 侧滑菜单广告 */
    public ArrayList<Row2s> row2s = new ArrayList<Row2s>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        totalWeight = JsonUtil.optInt(json, "total_weight");
        JsonUtil.fillList(json, "rows", rows, Rows.class);
        JsonUtil.fillList(json, "row2s", row2s, Row2s.class);
    }

    /**
     * One element of the rows array: fillList creates it and its parseContent fills it.
     */
    public static class Rows implements IResponse {

        /** 失效时间 */
        public long expireTime;

        /** 权重 */
        public int weight;

        /** 链接 */
        public String link;

        /** 图片路径 */
        public String remotePath;

        /** 显示时长(秒) */
        public long duration;

        /** 本地图片路径 */
        public String localPath;

        /**
         * Reads only the five server fields. localPath is not set here, so it stays null until
         * other code assigns it.
         */
        @Override
        public void parseContent(JSONObject json) {
            expireTime = JsonUtil.optLong(json, "expire_time");
            weight = JsonUtil.optInt(json, "weight");
            link = JsonUtil.optString(json, "link");
            remotePath = JsonUtil.optString(json, "remote_path");
            duration = JsonUtil.optLong(json, "duration");
        }
    }

    public static class Row2s implements IResponse {

        /** 权重 */
        public int weight;

        /** 链接 */
        public String linkPath;

        /** 图片路径 */
        public String imagePath;

        /** 本地图片路径 */
        public String localPath;

        /**
         * Follows the same pattern as Rows but reads the link_path and image_path keys. localPath
         * is likewise left untouched.
         */
        @Override
        public void parseContent(JSONObject json) {
            weight = JsonUtil.optInt(json, "weight");
            linkPath = JsonUtil.optString(json, "link_path");
            imagePath = JsonUtil.optString(json, "image_path");
        }
    }
}
