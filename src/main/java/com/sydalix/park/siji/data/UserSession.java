/*
 * Keeps user session data and local settings as static accessors over one private
 * SharedPreferences file named "user_session", opened through the App singleton on every call.
 * Each getter returns a fixed default when its key is absent, mostly an empty string, 0 or false,
 * and each setter writes with apply(). Login state comes from the stored user id: a positive id
 * means logged in. clearLoginInfo removes that id along with a few profile keys and leaves the
 * other stored values in place.
 */
package com.sydalix.park.siji.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydalix.park.siji.App;

import java.util.UUID;

/**
 * 用户会话及本地设置, 保存在 SharedPreferences 中
 */
public class UserSession {

    private static final String PREFS_NAME = "user_session";

    /**
     * Looked up on each call. The platform hands back the same cached instance for a given name,
     * but App.getInstance() must already be available.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor. Puts chained in one expression are saved by a single apply,
     * while separate setter calls each apply on their own.
     */
    private static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    // ================================ 服务器地址 ================================

    /** 业务接口地址 (域名 "ownercar") */
    public static String getServerUrl() {
        // Returns an empty string, not null, when never set, so callers should test for emptiness.
        return prefs().getString("server_url", "");
    }

    public static void setServerUrl(String serverUrl) {
        edit().putString("server_url", serverUrl).apply();
    }

    /** 图片地址前缀 (域名 "file") */
    public static String getImageBaseUrl() {
        return prefs().getString("image_base_url", "");
    }

    public static void setImageBaseUrl(String imageBaseUrl) {
        edit().putString("image_base_url", imageBaseUrl).apply();
    }

    /** 上传地址 (域名 "upload") */
    public static String getUploadHost() {
        return prefs().getString("upload_host", "");
    }

    public static void setUploadHost(String uploadHost) {
        edit().putString("upload_host", uploadHost).apply();
    }

    // ================================ 登录信息 ================================

    public static void saveLoginInfo(String carNo, String headUrl, long userId, String mobile, String nickname,
                                     String industry, String sex, String age, String job, String company,
                                     String carSerial, boolean isFirstLogin, String sendMoney, String sendCoupon) {
        // All login fields share one editor and one apply, so they become visible together. The
        // first_login value stored here is what shouldShowNewUserDialog reads.
        edit().putString("car_no", carNo)
                .putString("head_url", headUrl)
                .putLong("user_id", userId)
                .putString("mobile", mobile)
                .putString("nickname", nickname)
                .putString("industry", industry)
                .putString("sex", sex)
                .putString("age", age)
                .putString("job", job)
                .putString("company", company)
                .putString("car_serial", carSerial)
                .putBoolean("first_login", isFirstLogin)
                .putString("send_money", sendMoney)
                .putString("send_coupon", sendCoupon)
                .apply();
    }

    public static void clearLoginInfo() {
        // Removes only the id, plate, mobile, avatar and nickname. Sex, age, industry, company,
        // job, car serial, first_login and the send values stay stored. After this call, getUserId
        // returns 0 and isLoggedIn is false.
        edit().remove("user_id").remove("car_no").remove("mobile").remove("head_url").remove("nickname").apply();
    }

    public static long getUserId() {
        return prefs().getLong("user_id", 0);
    }

    public static boolean isLoggedIn() {
        // Only a positive id counts as logged in; the default 0 and any negative value count as
        // logged out.
        return getUserId() > 0;
    }

    public static String getPushClientId() {
        return prefs().getString("push_client_id", "");
    }

    public static void savePushClientId(String clientId) {
        edit().putString("push_client_id", clientId).apply();
    }

    /** 设备标识, 首次使用时生成 */
    public static String getDeviceId() {
        // Uses a null default, unlike the other keys, so that a value that was never set is
        // detected.
        String deviceId = prefs().getString("device_id", null);
        if (deviceId == null || deviceId.length() == 0) {
            // A random UUID with the hyphens removed gives 32 hex characters. It is saved and
            // returned again on every later call.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    // ================================ 用户资料 ================================

    public static String getMobile() {
        return prefs().getString("mobile", "");
    }

    public static String getNickname() {
        return prefs().getString("nickname", "");
    }

    public static void setNickname(String nickname) {
        edit().putString("nickname", nickname).apply();
    }

    public static String getSex() {
        return prefs().getString("sex", "");
    }

    public static void setSex(String sex) {
        edit().putString("sex", sex).apply();
    }

    public static String getAge() {
        return prefs().getString("age", "");
    }

    public static void setAge(String age) {
        edit().putString("age", age).apply();
    }

    public static String getIndustry() {
        return prefs().getString("industry", "");
    }

    public static void setIndustry(String industry) {
        edit().putString("industry", industry).apply();
    }

    public static String getCompany() {
        return prefs().getString("company", "");
    }

    public static void setCompany(String company) {
        edit().putString("company", company).apply();
    }

    public static String getJob() {
        return prefs().getString("job", "");
    }

    public static void setJob(String job) {
        edit().putString("job", job).apply();
    }

    public static String getCarSerial() {
        return prefs().getString("car_serial", "");
    }

    public static void setCarSerial(String carSerial) {
        edit().putString("car_serial", carSerial).apply();
    }

    /** 默认车牌号 */
    public static String getDefaultCarNo() {
        return prefs().getString("car_no", "");
    }

    public static void setDefaultCarNo(String carNo) {
        edit().putString("car_no", carNo).apply();
    }

    public static String getHeadUrl() {
        return prefs().getString("head_url", "");
    }

    public static void setHeadUrl(String headUrl) {
        edit().putString("head_url", headUrl).apply();
    }

    public static void setCityId(long cityId) {
        edit().putLong("city_id", cityId).apply();
    }

    // ================================ 设置 ================================

    /** 支付方式 1: 微信, 2: 支付宝, 5: 余额 */
    public static long getPayType() {
        // Defaults to 1, the first payment type listed above, when no choice is stored.
        return prefs().getLong("pay_type", 1L);
    }

    public static void setPayType(long payType) {
        edit().putLong("pay_type", payType).apply();
    }

    /** 支付凭证 (取支付配置时由服务器发放, 支付停车券订单时带上) */
    public static String getPayToken() {
        return prefs().getString("pay_token", "");
    }

    public static void setPayToken(String payToken) {
        edit().putString("pay_token", payToken).apply();
    }

    /** 首次登录的用户显示一次新用户提示 */
    public static boolean shouldShowNewUserDialog() {
        // Defaults to false, so the prompt shows only after saveLoginInfo has stored true, and
        // setNewUserDialogShown turns it off again.
        return prefs().getBoolean("first_login", false);
    }

    public static void setNewUserDialogShown() {
        edit().putBoolean("first_login", false).apply();
    }

    /** 广告列表已缓存 */
    public static boolean isAdCached() {
        return prefs().getBoolean("ad_cached", false);
    }

    public static void setAdCached(boolean adCached) {
        edit().putBoolean("ad_cached", adCached).apply();
    }

    // ================================ 本地状态 ================================

    public static long getLastRefreshTime() {
        // Returns 0 when never set; the stored number is whatever time value callers saved.
        return prefs().getLong("last_refresh_time", 0);
    }

    public static void setLastRefreshTime(long time) {
        edit().putLong("last_refresh_time", time).apply();
    }

    public static long getLastAdvertTime() {
        return prefs().getLong("last_advert_time", 0);
    }

    public static void setLastAdvertTime(long time) {
        edit().putLong("last_advert_time", time).apply();
    }

    public static String getSavedCity() {
        return prefs().getString("city", "");
    }

    public static void saveCity(String city) {
        edit().putString("city", city).apply();
    }

    public static String getSavedProvince() {
        return prefs().getString("province", "");
    }

    public static void saveProvince(String province) {
        edit().putString("province", province).apply();
    }

    public static String getCarnoPrefix() {
        // Returns null rather than an empty string when unset, so callers can tell "never saved"
        // apart from "saved empty".
        return prefs().getString("carno_prefix", null);
    }

    public static void saveCarnoPrefix(String carnoPrefix) {
        edit().putString("carno_prefix", carnoPrefix).apply();
    }

    /** 头像待上传 */
    public static boolean isHeadPending() {
        // Defaults to false. Together with getLocalHeadPath, it records a local avatar image that
        // is waiting to be uploaded.
        return prefs().getBoolean("head_pending", false);
    }

    public static void setHeadPending(boolean pending) {
        edit().putBoolean("head_pending", pending).apply();
    }

    /** 待上传头像的本地路径 */
    public static String getLocalHeadPath() {
        return prefs().getString("local_head_path", "");
    }

    public static void setLocalHeadPath(String path) {
        edit().putString("local_head_path", path).apply();
    }
}
