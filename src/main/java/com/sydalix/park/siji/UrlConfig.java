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
	static {
		apiActUrl = "http://api.parking-service.example/act";
        baseUrl = "http://api.parking-service.example";
        blankUrl = "";
	}

}
