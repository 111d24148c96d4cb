/*
 * Static entry point for server calls. Each public method builds one request object, copies its
 * arguments into that request's fields and passes it, together with a callback, to
 * RequestHelper.request, which delivers the outcome to that callback. Nothing here validates
 * arguments or keeps state between calls. Most methods pass the caller's callback straight
 * through, but queryPageUrls and checkVersion supply their own: one merges page urls into
 * App.cityParams, the other decides whether to show UpgradeDialog. Some requests take the user id
 * or phone from UserSession instead of a parameter, and each paged query turns a Page into string
 * pageNo and pageSize.
 */
package com.sydalix.park.siji.data;

import android.app.Activity;

import com.handmark.pulltorefresh.widget.Page;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ByteCallback;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.base.UploadCallback;
import com.sydalix.park.siji.module.main.UpgradeDialog;
import com.sydalix.park.siji.net.AddCarReq;
import com.sydalix.park.siji.net.ApplyUserParkReq;
import com.sydalix.park.siji.net.CountTicketReq;
import com.sydalix.park.siji.net.CouponDetailReq;
import com.sydalix.park.siji.net.CouponOrderReq;
import com.sydalix.park.siji.net.DeleteCarReq;
import com.sydalix.park.siji.net.DeleteMessageReq;
import com.sydalix.park.siji.net.DownloadCityParkListReq;
import com.sydalix.park.siji.net.DrawFreeTicketReq;
import com.sydalix.park.siji.net.FeedbackReq;
import com.sydalix.park.siji.net.GetCarBrandReq;
import com.sydalix.park.siji.net.GetCommonGoParkReq;
import com.sydalix.park.siji.net.GetHostReq;
import com.sydalix.park.siji.net.GetCarSeriesReq;
import com.sydalix.park.siji.net.GetNewestVersionReq;
import com.sydalix.park.siji.net.GetNewestVersionRes;
import com.sydalix.park.siji.net.GetPageUrlReq;
import com.sydalix.park.siji.net.GetPageUrlRes;
import com.sydalix.park.siji.net.GetPayReq;
import com.sydalix.park.siji.net.GetShopTicketReq;
import com.sydalix.park.siji.net.GetSmsVoiceReq;
import com.sydalix.park.siji.net.GetUserInfoReq;
import com.sydalix.park.siji.net.GetWalletReq;
import com.sydalix.park.siji.net.LoginGetSmsReq;
import com.sydalix.park.siji.net.LoginReq;
import com.sydalix.park.siji.net.PayConfigReq;
import com.sydalix.park.siji.net.QueryAdvReq;
import com.sydalix.park.siji.net.QueryAppConfigReq;
import com.sydalix.park.siji.net.QueryCarListReq;
import com.sydalix.park.siji.net.QueryHomeAdvReq;
import com.sydalix.park.siji.net.QueryHomeRedReq;
import com.sydalix.park.siji.net.QueryMessagePageListReq;
import com.sydalix.park.siji.net.QueryNearPrivilegeReq;
import com.sydalix.park.siji.net.QueryParkFileReq;
import com.sydalix.park.siji.net.QueryParkInfoReq;
import com.sydalix.park.siji.net.QueryParkListByVisitedReq;
import com.sydalix.park.siji.net.QueryPayPageListReq;
import com.sydalix.park.siji.net.QueryShopTicketFromAdReq;
import com.sydalix.park.siji.net.QueryTicketListReq;
import com.sydalix.park.siji.net.QueryTicketListByParkReq;
import com.sydalix.park.siji.net.QueryTicketPageListByBuyReq;
import com.sydalix.park.siji.net.QueryTicketPageListByExpiredReq;
import com.sydalix.park.siji.net.QueryWalletHistoryPageListReq;
import com.sydalix.park.siji.net.RedPacketReq;
import com.sydalix.park.siji.net.TelReGiftedReq;
import com.sydalix.park.siji.net.UpdateCarForDefaultReq;
import com.sydalix.park.siji.net.UpdateMessageForReadedReq;
import com.sydalix.park.siji.net.UpdatePersonInfoReq;
import com.sydalix.park.siji.net.UpdatePushClientidReq;
import com.sydalix.park.siji.net.UploadUserHeadFileReq;
import com.sydalix.park.siji.net.UploadUserHeadUrlReq;
import com.sydalix.park.siji.net.WxLoginReq;
import com.sydalix.park.siji.net.WxReGiftedReq;
import com.sydalix.park.siji.net.WxRegisterReq;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 接口调用: 组装请求并通过 RequestHelper 发送
 */
public class ApiClient {

    // ================================ 服务器地址 ================================

    /** 查询域名地址: "ownercar" 业务接口, "file" 图片, "upload" 上传 */
    public static void getHost(String domainName, ResponseCallback callback) {
        // domainName picks which kind of address is looked up; the answer goes only to the
        // caller's callback, and nothing is stored here.
        GetHostReq req = new GetHostReq();
        req.domainName = domainName;
        RequestHelper.request(req, callback);
    }

    /** 网页地址 (如消息详情 "msgdetail"), 存入 App.cityParams */
    public static void queryPageUrls() {
        // Takes no callback, so the caller cannot learn whether the urls were loaded; the result
        // is handled entirely inside this anonymous callback.
        RequestHelper.request(new GetPageUrlReq(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                GetPageUrlRes res = (GetPageUrlRes) response;
                if (res.isSuccess()) {
                    // Merged with putAll, so a key already in cityParams is overwritten and keys
                    // missing from the response are kept; on failure the map is left exactly as it
                    // was.
                    App.getInstance().cityParams.putAll(res.urls);
                }
            }
        });
    }

    // ================================ 登录 ================================

    /** 短信验证码 */
    public static void loginGetSms(String telephone, long type, ResponseCallback callback) {
        LoginGetSmsReq req = new LoginGetSmsReq();
        req.telephone = telephone;
        req.type = type;
        // appType is copied from the request's own getAppType onto its field before sending;
        // loginGetSms, getSmsVoice, checkVersion and feedback each repeat this step.
        req.appType = req.getAppType();
        RequestHelper.request(req, callback);
    }

    /** 语音验证码 */
    public static void getSmsVoice(String telephone, long type, ResponseCallback callback) {
        GetSmsVoiceReq req = new GetSmsVoiceReq();
        req.telephone = telephone;
        req.type = type;
        req.appType = req.getAppType();
        RequestHelper.request(req, callback);
    }

    public static void login(String telephone, String smsCode, String carNo, String imei, ResponseCallback callback) {
        // Phone, code, car number and imei all go out in one request; whether the code matched is
        // known only from the response passed to the callback.
        LoginReq req = new LoginReq();
        req.telephone = telephone;
        req.smsCode = smsCode;
        req.carNo = carNo;
        req.imei = imei;
        RequestHelper.request(req, callback);
    }

    public static void wxLogin(String openid, String unionid, String imId, ResponseCallback callback) {
        // imId is sent alongside the two WeChat ids; wxRegister below sends the same openid and
        // unionid together with a phone and sms code.
        WxLoginReq req = new WxLoginReq();
        req.openid = openid;
        req.unionid = unionid;
        req.imId = imId;
        RequestHelper.request(req, callback);
    }

    /**
     * The parameter order here (openid, telephone, smsCode, unionid) differs from wxLogin's, where
     * unionid directly follows openid, so adjacent String arguments are easy to swap without a
     * compile error.
     */
    public static void wxRegister(String openid, String telephone, String smsCode, String unionid, ResponseCallback callback) {
        WxRegisterReq req = new WxRegisterReq();
        req.openid = openid;
        req.telephone = telephone;
        req.smsCode = smsCode;
        req.unionid = unionid;
        RequestHelper.request(req, callback);
    }

    public static void updatePushClientId(long userId, String pushId, ResponseCallback callback) {
        // Registers pushId for the given user; fetchConfig also sends a push client id, under the
        // name clientId.
        UpdatePushClientidReq req = new UpdatePushClientidReq();
        req.userId = userId;
        req.pushId = pushId;
        RequestHelper.request(req, callback);
    }

    /**
     * 检查新版本, 有新版本时显示升级对话框
     *
     * @param auto 自动检查: 没有新版本或查询失败时不提示
     */
    public static void checkVersion(final Activity activity, final boolean auto) {
        GetNewestVersionReq req = new GetNewestVersionReq();
        req.appType = req.getAppType();
        req.systemType = "1";
        RequestHelper.request(req, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                GetNewestVersionRes res = (GetNewestVersionRes) response;
                // With auto true, a failed query stays silent and only a manual check shows the
                // server's message.
                if (!res.isSuccess()) {
                    if (!auto) {
                        App.showToast(res.getLocalMessage());
                    }
                } else if (parseVersion(res.verNo) > App.getInstance().versionCode) {
                    // The response arrives after the request was sent, and by then the activity
                    // may be finishing; a dialog cannot be attached to a finishing activity, so
                    // the result is dropped.
                    if (activity.isFinishing()) {
                        return;
                    }
                    UpgradeDialog dialog = new UpgradeDialog(activity);
                    dialog.setForced(res.forceUpgrade);
                    dialog.setDownloadUrl(res.appUrl);
                    dialog.showLatestVersion(res.verName);
                    dialog.showDesc(res.appDes);
                    dialog.show();
                } else if (!auto) {
                    App.showToast("已是最新版本");
                }
            }
        });
    }

    /**
     * Any failure, including a null verNo or text such as "1.2", yields 0, which is never greater
     * than a non-negative versionCode, so no update is offered in that case.
     */
    private static int parseVersion(String verNo) {
        try {
            return Integer.parseInt(verNo.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ================================ 设置 ================================

    /** 意见反馈 */
    public static void feedback(String content, ResponseCallback callback) {
        FeedbackReq req = new FeedbackReq();
        req.appType = req.getAppType();
        req.content = content;
        // The phone number is read from UserSession at call time, not taken as a parameter.
        req.telephone = UserSession.getMobile();
        RequestHelper.request(req, callback);
    }

    // ================================ 用户资料 ================================

    public static void getUserInfo(long userId, ResponseCallback callback) {
        GetUserInfoReq req = new GetUserInfoReq();
        // Any userId can be passed here, not just the logged-in user's; updateUserInfo, by
        // contrast, always uses the id from UserSession.
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 修改资料, 字段名与值一一对应 */
    public static void updateUserInfo(List<String> fieldNames, List<Object> fieldValues, ResponseCallback callback) {
        UpdatePersonInfoReq req = new UpdatePersonInfoReq();
        // userId comes from UserSession; entry i of fieldNames is sent with entry i of
        // fieldValues, so both lists need the same length and order.
        req.userId = UserSession.getUserId();
        req.fieldNames = fieldNames;
        req.fieldValues = fieldValues;
        RequestHelper.request(req, callback);
    }

    /** 上传头像文件, 返回文件路径 */
    public static void uploadUserHeadFile(long userId, File avatarFile, UploadCallback callback) {
        // Uses the UploadCallback overload of RequestHelper.request; saving the returned path is a
        // separate call to uploadUserHeadUrl.
        UploadUserHeadFileReq req = new UploadUserHeadFileReq();
        req.userId = userId;
        req.avatarFile = avatarFile;
        RequestHelper.request(req, callback);
    }

    /** 保存头像路径 */
    public static void uploadUserHeadUrl(long userId, String headUrl, ResponseCallback callback) {
        UploadUserHeadUrlReq req = new UploadUserHeadUrlReq();
        req.userId = userId;
        req.headUrl = headUrl;
        RequestHelper.request(req, callback);
    }

    public static void getCarBrandList(ResponseCallback callback) {
        // Sent exactly as constructed, with no fields set, like queryAdv and queryHomeAdv.
        RequestHelper.request(new GetCarBrandReq(), callback);
    }

    public static void getCarSeriesList(long brandId, ResponseCallback callback) {
        GetCarSeriesReq req = new GetCarSeriesReq();
        req.brandId = brandId;
        RequestHelper.request(req, callback);
    }

    // ================================ 车牌 ================================

    public static void queryCarList(long userId, ResponseCallback callback) {
        QueryCarListReq req = new QueryCarListReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    public static void addCar(long userId, String carNo, ResponseCallback callback) {
        AddCarReq req = new AddCarReq();
        req.userId = userId;
        req.carNo = carNo;
        RequestHelper.request(req, callback);
    }

    public static void deleteCar(long userId, long setId, ResponseCallback callback) {
        // deleteCar and updateCarForDefault send the same userId and setId pair and differ only in
        // the request class.
        DeleteCarReq req = new DeleteCarReq();
        req.userId = userId;
        req.setId = setId;
        RequestHelper.request(req, callback);
    }

    public static void updateCarForDefault(long userId, long setId, ResponseCallback callback) {
        UpdateCarForDefaultReq req = new UpdateCarForDefaultReq();
        req.userId = userId;
        req.setId = setId;
        RequestHelper.request(req, callback);
    }

    // ================================ 钱包 ================================

    public static void getWallet(long userId, ResponseCallback callback) {
        GetWalletReq req = new GetWalletReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    public static void queryWalletHistory(long userId, Page page, ResponseCallback callback) {
        QueryWalletHistoryPageListReq req = new QueryWalletHistoryPageListReq();
        req.userId = userId;
        // Page values are sent as strings: a Page on page 3 with size 20 gives pageNo "3" and
        // pageSize "20". Every paged query in this class repeats this conversion.
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    // ================================ 优惠券 ================================

    public static void countTicket(long userId, ResponseCallback callback) {
        CountTicketReq req = new CountTicketReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 可用优惠券 */
    public static void queryTicketList(long userId, ResponseCallback callback) {
        // Returns one unpaged list, while expired tickets and purchase records are fetched page by
        // page.
        QueryTicketListReq req = new QueryTicketListReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 已过期优惠券分页 */
    public static void queryTicketPageListByExpired(long userId, Page page, ResponseCallback callback) {
        QueryTicketPageListByExpiredReq req = new QueryTicketPageListByExpiredReq();
        req.userId = userId;
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    /** 停车场可用的优惠券 */
    public static void queryTickets(long userId, long parkId, ResponseCallback callback) {
        QueryTicketListByParkReq req = new QueryTicketListByParkReq();
        // Unlike queryTicketList, this also sends parkId, so only tickets for that car park are
        // requested.
        req.userId = userId;
        req.parkId = parkId;
        RequestHelper.request(req, callback);
    }

    /** 购券记录分页 */
    public static void queryTicketPageListByBuy(long userId, Page page, ResponseCallback callback) {
        QueryTicketPageListByBuyReq req = new QueryTicketPageListByBuyReq();
        req.userId = userId;
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    /** 商户代金券信息 (再次购买) */
    public static void getShopTicket(long couponId, long businessId, long parkId, String codeUrl, ResponseCallback callback) {
        GetShopTicketReq req = new GetShopTicketReq();
        req.couponId = couponId;
        req.businessId = businessId;
        req.parkId = parkId;
        req.codeUrl = codeUrl;
        RequestHelper.request(req, callback);
    }

    /** 广告链接所指商家的可购代金券 (参数为广告链接的参数), 分页 */
    public static void queryShopTicketFromAd(Map<String, String> adParams, Page page, ResponseCallback callback) {
        QueryShopTicketFromAdReq req = new QueryShopTicketFromAdReq();
        // The user id comes from UserSession rather than a parameter.
        req.userId = UserSession.getUserId();
        // putAll copies the ad link's entries into the request's own map, so later changes to
        // adParams do not reach the request; a null adParams throws here.
        req.adParams.putAll(adParams);
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    /** 停车券详情 (弹窗) */
    public static void getCouponDetail(long couponId, ResponseCallback callback) {
        CouponDetailReq req = new CouponDetailReq();
        req.couponId = couponId;
        RequestHelper.request(req, callback);
    }

    /** 能否用券: 已有停车券订单在等待车场确认时不能 */
    public static void fetchUseStatus(ResponseCallback callback) {
        // One request class serves five coupon-order operations, chosen by the constant passed to
        // its constructor, and each mode fills only the fields that operation sends; here only the
        // current user's id from UserSession is set.
        CouponOrderReq req = new CouponOrderReq(CouponOrderReq.USE_STATUS);
        req.userId = UserSession.getUserId();
        RequestHelper.request(req, callback);
    }

    /** 提交要使用的停车券 (id 和编号), 服务器确认其可用 */
    public static void submitCoupon(long couponId, long userId, String couponCode, ResponseCallback callback) {
        // submitCoupon takes couponId before userId, whereas useCoupon, queryPayOrder and
        // cancelPayOrder take userId first; both are longs, so swapped arguments still compile.
        CouponOrderReq req = new CouponOrderReq(CouponOrderReq.SUBMIT);
        req.couponId = couponId;
        req.userId = userId;
        req.couponCode = couponCode;
        RequestHelper.request(req, callback);
    }

    /** 在车场(商户)使用停车券: 下单等待车场确认 */
    public static void useCoupon(long userId, long couponId, long merchantId, ResponseCallback callback) {
        CouponOrderReq req = new CouponOrderReq(CouponOrderReq.USE);
        req.userId = userId;
        req.couponId = couponId;
        // merchantId is set only in USE mode.
        req.merchantId = merchantId;
        RequestHelper.request(req, callback);
    }

    /** 使用该停车券的订单 */
    public static void queryPayOrder(long userId, long couponId, ResponseCallback callback) {
        CouponOrderReq req = new CouponOrderReq(CouponOrderReq.QUERY);
        // QUERY and CANCEL send the same userId and couponId pair and differ only in mode.
        req.userId = userId;
        req.couponId = couponId;
        RequestHelper.request(req, callback);
    }

    /** 取消使用该停车券的订单, 停车券退回 */
    public static void cancelPayOrder(long userId, long couponId, ResponseCallback callback) {
        CouponOrderReq req = new CouponOrderReq(CouponOrderReq.CANCEL);
        req.userId = userId;
        req.couponId = couponId;
        RequestHelper.request(req, callback);
    }

    /** 支付配置 (支付凭证) */
    public static void getPayConfig(long userId, ResponseCallback callback) {
        PayConfigReq req = new PayConfigReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 每日配置 (网页地址), 带上推送id */
    public static void fetchConfig(long userId, String clientId, ResponseCallback callback) {
        QueryAppConfigReq req = new QueryAppConfigReq();
        req.userId = userId;
        req.clientId = clientId;
        RequestHelper.request(req, callback);
    }

    /** 微信转赠优惠券 */
    public static void wxRegift(long userId, long count, long id, ResponseCallback callback) {
        WxReGiftedReq req = new WxReGiftedReq();
        // wxRegift identifies the coupon by id, while giftTicket identifies it by giftId and adds
        // a telephone; both send a count.
        req.userId = userId;
        req.count = count;
        req.id = id;
        RequestHelper.request(req, callback);
    }

    /** 转赠优惠券给手机号 */
    public static void giftTicket(long userId, long count, String telephone, long giftId, ResponseCallback callback) {
        TelReGiftedReq req = new TelReGiftedReq();
        req.userId = userId;
        req.count = count;
        req.telephone = telephone;
        req.giftId = giftId;
        RequestHelper.request(req, callback);
    }

    /** 领取过夜券 */
    public static void drawFreeTicket(long userId, long type, long id, ResponseCallback callback) {
        DrawFreeTicketReq req = new DrawFreeTicketReq();
        req.userId = userId;
        req.type = type;
        req.id = id;
        RequestHelper.request(req, callback);
    }

    // ================================ 红包 / 广告 / 优惠 ================================

    /** 红包分享信息 */
    public static void queryRedPacket(long orderNum, int shareType, ResponseCallback callback) {
        RedPacketReq req = new RedPacketReq();
        // orderNum is a long here and in queryPayDetail, while OrderStatusRequest and PayRequest
        // carry their order numbers as strings.
        req.orderNum = orderNum;
        req.shareType = shareType;
        RequestHelper.request(req, callback);
    }

    public static void queryHomeRed(long userId, ResponseCallback callback) {
        QueryHomeRedReq req = new QueryHomeRedReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 启动页及侧滑菜单广告 */
    public static void queryAdv(ResponseCallback callback) {
        RequestHelper.request(new QueryAdvReq(), callback);
    }

    public static void queryHomeAdv(ResponseCallback callback) {
        RequestHelper.request(new QueryHomeAdvReq(), callback);
    }

    public static void queryNearPrivilege(long userId, ResponseCallback callback) {
        QueryNearPrivilegeReq req = new QueryNearPrivilegeReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    /** 申请开通优惠, parkId 为 -9 时表示当前区域 */
    public static void applyUserPark(long userId, long parkId, ResponseCallback callback) {
        ApplyUserParkReq req = new ApplyUserParkReq();
        req.userId = userId;
        req.parkId = parkId;
        RequestHelper.request(req, callback);
    }

    // ================================ 停车场 ================================

    public static void queryParkFile(String cityName, ResponseCallback callback) {
        QueryParkFileReq req = new QueryParkFileReq();
        // Sends only the city name, while downloadCityParks also sends the user id.
        req.cityName = cityName;
        RequestHelper.request(req, callback);
    }

    /** 下载城市车场文件 (gzip) */
    public static void downloadCityParks(long userId, String cityName, ByteCallback callback) {
        // Uses the ByteCallback overload of RequestHelper.request instead of a ResponseCallback.
        DownloadCityParkListReq req = new DownloadCityParkListReq();
        req.userId = userId;
        req.cityName = cityName;
        RequestHelper.request(req, callback);
    }

    public static void queryParkInfo(long userId, long parkId, ResponseCallback callback) {
        QueryParkInfoReq req = new QueryParkInfoReq();
        req.userId = userId;
        req.parkId = parkId;
        RequestHelper.request(req, callback);
    }

    public static void queryParkListByVisited(long userId, ResponseCallback callback) {
        QueryParkListByVisitedReq req = new QueryParkListByVisitedReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    public static void queryCommonParks(long userId, ResponseCallback callback) {
        GetCommonGoParkReq req = new GetCommonGoParkReq();
        req.userId = userId;
        RequestHelper.request(req, callback);
    }

    // ================================ 订单 ================================

    /** 缴费订单分页, status 为 -9 时查询全部 */
    public static void queryPayPageList(long userId, long status, Page page, ResponseCallback callback) {
        QueryPayPageListReq req = new QueryPayPageListReq();
        req.userId = userId;
        req.status = status;
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    public static void queryPayDetail(long orderNum, ResponseCallback callback) {
        GetPayReq req = new GetPayReq();
        req.orderNum = orderNum;
        RequestHelper.request(req, callback);
    }

    // ================================ 消息 ================================

    public static void queryMessagePageList(long userId, Page page, ResponseCallback callback) {
        QueryMessagePageListReq req = new QueryMessagePageListReq();
        req.userId = userId;
        req.pageNo = String.valueOf(page.getCurrentPage());
        req.pageSize = String.valueOf(page.getPageSize());
        RequestHelper.request(req, callback);
    }

    public static void markMessageReaded(long userId, long messageId, ResponseCallback callback) {
        UpdateMessageForReadedReq req = new UpdateMessageForReadedReq();
        req.userId = userId;
        req.messageId = messageId;
        RequestHelper.request(req, callback);
    }

    public static void deleteMessages(long userId, long[] messageIds, ResponseCallback callback) {
        // Several ids go in one request; markMessageReaded handles a single id per call.
        DeleteMessageReq req = new DeleteMessageReq();
        req.userId = userId;
        req.messageIds = messageIds;
        RequestHelper.request(req, callback);
    }
}
