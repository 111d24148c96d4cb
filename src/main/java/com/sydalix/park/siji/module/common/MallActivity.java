/*
 * Shows a web page in a WebView and gives that page a JavaScript bridge named "stub" through which
 * it asks the app for actions. The page passes a JSON string with service_id and content to
 * getAppMethodJsonString. dispatchMethod routes it to user info, wallet recharge, coupon purchase,
 * navigation or sharing, and the bridge returns a JSON envelope with r_code 0, or 1 when parsing
 * or dispatch throws. Payment paths register a pay result listener and then hand a prepay request
 * to PayManager. The share button stays hidden until the page turns it on, and tapping it calls
 * the page's getShareParam function.
 */
package com.sydalix.park.siji.module.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.module.ticket.ShopListAdapter;
import com.sydalix.park.siji.module.wallet.TicketListActivity;
import com.sydalix.park.siji.net.PrepayBuyShopTicketReq;
import com.sydalix.park.siji.net.PrepayWalletRechargeReq;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.SharePopupMenu;
import com.lorrivan.qcw.siji.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so all instances share it; set true in onResume and cleared only in onDestroy, so it
     * stays true while the screen is paused.
     */
    public static boolean isActivityResumed = false;

    /**
     * Set to null in onDestroy, so nothing may touch it after the activity is destroyed.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Created lazily on the first share request and reused afterwards.
     */
    private SharePopupMenu sharePopup;

    private String title;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_browser);
        // Both extras come from newIntent; if the activity is started another way they can be
        // null.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        Logger.print("请求url:" + url);

        // The views and the bridge are set up before the first load, because
        // addJavascriptInterface only takes effect for pages loaded after it is called.
        initViews();
        loadPage();
    }

    private void initViews() {
        HeaderBar header = HeaderBar.create(this);
        header.setRightImageButton(R.drawable.btn_share, this);
        // The share button starts hidden; the page can show it through the canShareMethod service.
        setShareButtonVisible(false);
        header.setTitle(title);
        header.findViewById(R.id.lyt_head_bottom).setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webView);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params pin a full-width, 6-pixel-high bar at
        // position 0,0 over the top of the content.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        webView.addView(progressBar);

        configWebView(webView);
        addJsBridge(webView);
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    private void addJsBridge(WebView webView) {
        // The page reaches the methods of JsBridge as window.stub.
        webView.addJavascriptInterface(new JsBridge(), "stub");
    }

    public class JsBridge {

        /**
         * WebView calls this on its own background thread, not the UI thread, and hands the
         * returned string straight back to the calling script. Any exception, including malformed
         * JSON, produces the r_code 1 envelope instead.
         */
        @JavascriptInterface
        public String getAppMethodJsonString(String dataJson) {
            String responseJson;
            try {
                // 获取传递过来的信息
                Logger.print(dataJson);
                JSONObject jo = new JSONObject(dataJson);
                String serviceId = JsonUtil.optString(jo, "service_id");
                JSONObject content = JsonUtil.optObject(jo, "content");
                responseJson = dispatchMethod(serviceId, content);
            } catch (Exception e) {
                e.printStackTrace();
                responseJson = buildErrorResponse();
            }
            return responseJson;
        }

        /**
         * Every matched branch except getUserInfo, and any unknown service_id, returns the same
         * success envelope. That envelope only means the request was dispatched, not that a
         * payment or navigation finished.
         */
        private String dispatchMethod(String serviceId, JSONObject content) throws JSONException {
            if (serviceId.equals("getUserInfo")) {
                return buildUserInfo();
            } else if (serviceId.equals("rechargePay")) {
                double money = JsonUtil.optDouble(content, "money");
                long payType = JsonUtil.optLong(content, "type");
                // Only exactly zero is rejected, with a toast; the success envelope is still
                // returned, and negative amounts pass through to the payment request.
                if (money != 0) {
                    payWalletRecharge(money, payType);
                } else {
                    App.showToast("充值金额不能为0");
                }
            }
            // 充值进入地图
            else if (serviceId.equals("rechargeToMap")) {
                startActivity(ParkMapActivity.newSignIntent(MallActivity.this, true));
            }
            // 充值进入商城
            else if (serviceId.equals("rechargeToMall")) {
                // Sets the app-wide ticketsChanged flag and opens a second MallActivity on the
                // coupons page on top of this one, then records the shop_click_count event.
                App.getInstance().ticketsChanged = true;
                startActivity(MallActivity.newIntent(MallActivity.this, UrlConfig.baseUrl + UrlConfig.couponsPath, "商城"));
                EventReporter.onEvent(MallActivity.this, "shop_click_count");
            }
            // 购买优惠券
            else if (serviceId.equals("mallTicketPay")) {
                double payMoney = JsonUtil.optDouble(content, "pay_money");
                long paytype = JsonUtil.optLong(content, "type");
                // Each row maps to one TicketItem: for example {"cid":7,"count":2,"type":1}
                // becomes id 7, count 2, type 1, so the item list keeps the order of the rows.
                JSONArray rows = JsonUtil.optArray(content, "rows");
                List<ShopListAdapter.TicketItem> tickets = new ArrayList<ShopListAdapter.TicketItem>();
                for (int i = 0; i < rows.length(); i++) {
                    ShopListAdapter.TicketItem ticket = new ShopListAdapter.TicketItem();
                    JSONObject item = rows.getJSONObject(i);
                    ticket.id = JsonUtil.optLong(item, "cid");
                    ticket.count = JsonUtil.optInt(item, "count");
                    ticket.type = JsonUtil.optInt(item, "type");
                    tickets.add(ticket);
                }
                payShopTickets(payMoney, paytype, tickets);
            }
            // 跳到优惠券列表
            else if (serviceId.equals("useTicketByPakId")) {
                startActivity(TicketListActivity.newIntent(MallActivity.this, true));
                // Finishing after starting the ticket list removes this page from the back stack,
                // so back from the list skips it.
                finish();
            }
            // 调到分享
            else if (serviceId.equals("canShareMethod")) {
                int show = JsonUtil.optInt(content, "isShow");
                // Only the value 1 shows the share button; any other value, missing keys included,
                // hides it.
                if (show == 1) {
                    canShareMethod(true);
                } else {
                    canShareMethod(false);
                }
            }
            // 调到分享
            else if (serviceId.equals("jsMethod")) {
                String shareUrl = JsonUtil.optString(content, "shareUrl");
                String shareContent = JsonUtil.optString(content, "shareContent");
                String shareTitle = JsonUtil.optString(content, "shareTitle");
                String shareImageUrl = JsonUtil.optString(content, "shareImg");
                // The JSON keys are read in a different order from the parameter order of jsMethod
                // (url, title, content, image), and shareImg feeds the image URL.
                jsMethod(shareUrl, shareTitle, shareContent, shareImageUrl);
            }
            return buildSuccessResponse();
        }

        /**
         * Builds the same envelope shape as the success response, but r_content carries the user
         * id, location, city, server URL and base page URL. A null or empty city is sent as an
         * empty string. If a put throws, the partly built object is still returned.
         */
        private String buildUserInfo() {
            JSONObject jo = new JSONObject();
            try {
                JsonUtil.putOptional(jo, "r_code", 0);
                JsonUtil.putOptional(jo, "r_msg", "success");

                JSONObject content = new JSONObject();
                JsonUtil.putOptional(content, "user_id", UserSession.getUserId());
                JsonUtil.putOptional(content, "lon", App.getInstance().longitude);
                JsonUtil.putOptional(content, "lat", App.getInstance().latitude);
                String city = App.getInstance().city;
                JsonUtil.putOptional(content, "city_name", TextUtils.isEmpty(city) ? "" : city);
                JsonUtil.putOptional(content, "action_url", UserSession.getServerUrl());
                JsonUtil.putOptional(content, "html_url", UrlConfig.baseUrl);
                JsonUtil.putOptional(jo, "r_content", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.print(jo.toString());
            return jo.toString();
        }

        public void jsMethod(String shareUrl, String shareTitle,
                String shareContent, String shareImageUrl) {
            // Reuses one popup per activity; each call replaces its share data before showing it.
            if (sharePopup == null) {
                sharePopup = new SharePopupMenu(MallActivity.this);
            }
            sharePopup.setShareDataWithImage(shareUrl, shareTitle, shareContent, shareImageUrl);
            // The popup is shown through runOnUiThread because this method runs on the bridge's
            // background thread.
            showSharePopup();
        }
        public void canShareMethod(boolean isShare) {
            setShareButtonVisible(isShare);
        }
    }

    /**
     * Copies each TicketItem into a CouponRows entry of the prepay request. The pay result
     * listener is registered before PayManager.pay starts. The callback shows the success dialog
     * only for types 2 and 5; for other types the callback shows nothing and the listener from
     * startWechatPay handles the outcome.
     */
    private void payShopTickets(double payMoney, long type, List<ShopListAdapter.TicketItem> tickets) {

        showProgress(R.string.waiting);

        final PrepayBuyShopTicketReq request = new PrepayBuyShopTicketReq();
        request.userId = UserSession.getUserId();
        for (ShopListAdapter.TicketItem item : tickets) {
            PrepayBuyShopTicketReq.CouponRows row = new PrepayBuyShopTicketReq.CouponRows();
            row.couponId = item.id;
            row.count = item.count;
            row.type = item.type;
            request.coupons.add(row);
        }
        request.payMoney = payMoney;
        request.type = type;

        startWechatPay();
        PayManager.pay(MallActivity.this, request, new PayManager.PayCallback() {

            @Override
            public void onResult(boolean payResult, BaseResponse response) {
                if (payResult) {
                    // request is final so the anonymous callback can read its type after pay
                    // returns.
                    if (request.type == 2 || request.type == 5) {
                        showPaySuccessDialog();
                    }
                }
            }
        });
    }

    /**
     * Same flow as payShopTickets, but this callback closes the waiting indicator itself and shows
     * the success dialog for types 2 and 3.
     */
    private void payWalletRecharge(double money, long type) {
        showProgress(R.string.waiting);

        final PrepayWalletRechargeReq request = new PrepayWalletRechargeReq();
        request.userId = UserSession.getUserId();
        request.money = money;
        request.type = type;

        startWechatPay();
        PayManager.pay(MallActivity.this, request, new PayManager.PayCallback() {

            @Override
            public void onResult(boolean payResult, BaseResponse response) {
                dismissProgress();
                if (payResult) {
                    if (request.type == 2 || request.type == 3) {
                        showPaySuccessDialog();
                    }
                }
            }
        });
    }

    private void startWechatPay() {
        // The listener lives on the shared AppConfig instance, so each payment replaces the
        // previous listener, and the registered one keeps a reference to this activity.
        AppConfig.getInstance(MallActivity.this).setPayResultListener(new AppConfig.PayResultListener() {

            @Override
            public void onPayResult(int result) {
                // 1: success, 2: error, -1 and others are ignored
                if (result == 1) {
                    // 显示支付成功，返回原页面
                    showPaySuccessDialog();

                } else if (result == 2) {
                    App.showToast("微信支付发生错误");
                }
            }
        });
    }

    /**
     * Confirming the dialog finishes this activity, so a successful payment always closes the
     * page.
     */
    private void showPaySuccessDialog() {
        PaySuccessDialog dialog = new PaySuccessDialog(MallActivity.this);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Envelope returned to the page for every dispatched service except getUserInfo: r_code 0 with
     * an empty r_content object.
     */
    private String buildSuccessResponse() {
        JSONObject jo = new JSONObject();
        try {
            JsonUtil.putOptional(jo, "r_code", 0);
            JsonUtil.putOptional(jo, "r_msg", "success");
            JSONObject content = new JSONObject();
            JsonUtil.putOptional(jo, "r_content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.print(jo.toString());
        return jo.toString();
    }

    /**
     * Envelope for failures in getAppMethodJsonString: r_code 1 with an empty r_content object.
     */
    private String buildErrorResponse() {
        JSONObject jo = new JSONObject();
        try {
            JsonUtil.putOptional(jo, "r_code", 1);
            JsonUtil.putOptional(jo, "r_msg", "出现异常");
            JSONObject content = new JSONObject();
            JsonUtil.putOptional(jo, "r_content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.print(jo.toString());
        return jo.toString();
    }

    /**
     * Downloads are not saved by the WebView; the URL is logged with its metadata and passed to
     * the system as an ACTION_VIEW intent.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Logger.info("tag", "url=" + url);
            Logger.info("tag", "userAgent=" + userAgent);
            Logger.info("tag", "contentDisposition=" + contentDisposition);
            Logger.info("tag", "mimetype=" + mimetype);
            Logger.info("tag", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        // The back key closes the screen at once and returns false, instead of stepping back
        // through the WebView's page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_header_back:
                finish();
                break;
            case R.id.imgbtn_header_right:
                // Runs the page's getShareParam function with the base URL wrapped in double
                // quotes as its single string argument.
                webView.loadUrl("javascript:getShareParam(\"" + UrlConfig.baseUrl + "\")");
                break;
        }
    }
    
    private void showSharePopup(){
        // Wrapped in runOnUiThread because the bridge calls this from a background thread, and
        // views may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePopup.showAt(findViewById(R.id.imgbtn_header_right));
            }
        });
    }
    private void setShareButtonVisible(final boolean visible){
        // Called from initViews on the UI thread and from the bridge off it; runOnUiThread covers
        // both cases and runs at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(visible){
                    findViewById(R.id.imgbtn_header_right).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.imgbtn_header_right).setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(final WebView webView) {

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);// 设置支持Javascript
        // JavaScript must be on for the stub bridge and for the getShareParam call made by the
        // share button.
        ws.setAllowFileAccess(true);// 允许访问文件
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webView.setDownloadListener(new ExternalDownloadListener());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Only low, medium and high densities get a default zoom (CLOSE, MEDIUM, FAR); other
        // densities keep the WebView default.
        if (mDensity == DisplayMetrics.DENSITY_LOW) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.print("shouldOverrideUrlLoading:" + url);
                // 桥接口只给本应用的页面: 其他网站的链接交给系统打开
                if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(UrlConfig.baseUrl).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                // Always returns true, so the WebView never loads a link by itself; the else
                // branch loads the allowed ones explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; any lower value makes it visible again, so later page
                // loads show progress once more.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        disableZoomControls(webView);
    }

    /**
     * API 11 and above hide the zoom buttons through settings. Older versions replace the private
     * mZoomButtonsController field, by reflection, with a controller whose controls are hidden.
     * Any reflection failure is only logged and the default controls stay.
     */
    private void disableZoomControls(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            Field mZoomButtonsController = null;
            try {
                mZoomButtonsController = WebView.class.getDeclaredField("mZoomButtonsController");
                mZoomButtonsController.setAccessible(true);
                ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
                zoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    mZoomButtonsController.set(webView, zoomButtonsController);
                } catch (IllegalArgumentException e) {
                    Logger.errorWithThrowable(e);
                } catch (IllegalAccessException e) {
                    Logger.errorWithThrowable(e);
                }
            } catch (SecurityException e) {
                Logger.errorWithThrowable(e);
            } catch (NoSuchFieldException e) {
                Logger.errorWithThrowable(e);
            }

        }
    }

    @Override
    public void onResume() {
        // Closes any waiting indicator left by a payment flow each time the screen comes back to
        // the foreground.
        dismissProgress();
        super.onResume();
        isActivityResumed = true;
    }
    
    @Override
    protected void onDestroy() {
        // Clears the cache, removes child views such as the progress bar, then destroys the
        // WebView before dropping the reference.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        isActivityResumed = false;
        super.onDestroy();
    }

    /**
     * Builds the only intent shape onCreate reads: the page URL and the header title as string
     * extras.
     */
    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }
}
