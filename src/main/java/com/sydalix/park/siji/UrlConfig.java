/*
 * Holds the service hosts and page paths as static strings, set once when the class loads. The
 * static block sets the default hosts, then lets the park.server and park.wx.server system
 * properties replace them.
 */
package com.sydalix.park.siji;

public class UrlConfig {
    public static String apiActUrl = "";
    public static String blankUrl = "";
    public static String baseUrl = "";
    public static String registerProtocolPath = "/register_protocol.html";
    public static String serviceTermsPath = "/service_terms.html";
    public static String findPagePath = "/html/app/findPage.html";
    public static String shopDetailPath = "/post/POST_sh_detail?bid=";
    public static String rechargePath = "/html/app/recharge.html";
    public static String couponsPath = "/html/app/couponsManager.html";
    public static String mallPath="/html/app/couponsManager.html#/mall";
    public static String couponDetailPath="/html/app/couponsManager.html#/coupons/";
    public static String wxApiUrl = "https://api.weixin.qq.com";
	static {
		apiActUrl = "https://api.parking-service.example/act";
        baseUrl = "https://api.parking-service.example";
        blankUrl = "";
        // 服务器设置 -Dpark.server=http://host:port 替换默认主机
        String server = System.getProperty("park.server");
        if (server != null && server.length() > 0) {
            apiActUrl = server + apiActUrl.substring(baseUrl.length());
            baseUrl = server;
        }
        // 微信开放平台接口设置 -Dpark.wx.server=http://host:port 替换默认主机
        String wxServer = System.getProperty("park.wx.server");
        if (wxServer != null && wxServer.length() > 0) {
            wxApiUrl = wxServer;
        }
	}

}
