/*
 * Shows a web page in a WebView and lets that page call into the app through a JavaScript object
 * named "stub". The page sends a JSON string with a service_id and a content object,
 * JsBridge.dispatch routes it to a user-info reply, a wallet recharge, a ticket purchase, a screen
 * change or share handling, and a JSON reply with r_code, r_msg and r_content goes back to the
 * page. Payments go through PayManager, and a pay-result listener is registered on AppConfig just
 * before each one; both paths can open the success dialog, whose confirm button finishes the
 * activity. The static isResumed flag is set in onResume and cleared in onDestroy.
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
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.config.AppConfig.PayResultListener;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.PayManager.PayCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.module.ticket.ShopListAdapter.TicketItem;
import com.sydalix.park.siji.module.wallet.TicketListActivity;
import com.sydalix.park.siji.net.PrepayBuyShopTicketReq;
import com.sydalix.park.siji.net.PrepayBuyShopTicketReq.CouponRows;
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

public class RechargeActivity extends BaseActivity implements OnClickListener {
    private WebView webView;

    private ProgressBar progressBar;

    private String url;
    private String title;

    /**
     * Static, so it is shared by every instance; it becomes true in onResume and false only in
     * onDestroy, so it stays true while the activity is paused but not yet destroyed.
     */
    public static boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_browser);
        // These keys match the ones written by createIntent; both values must be read before
        // initViews, which uses title, and loadPage, which uses url.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        Logger.print("请求url:" + url);
        initViews();
        loadPage();
    }

    private void initViews() {
        HeaderBar headerBar = HeaderBar.create(this);
        headerBar.findViewById(R.id.btn_header_back).setOnClickListener(this);
        headerBar.setRightImageButton(R.drawable.btn_share, this);
        // The share button starts hidden and is shown only when the page sends canShareMethod with
        // isShow equal to 1.
        setShareButtonVisible(false);

        headerBar.setTitle(title);
        headerBar.findViewById(R.id.lyt_head_bottom).setVisibility(View.GONE);


        webView = (WebView) findViewById(R.id.webView);
        // A horizontal bar 6 pixels tall at the top-left corner, added as a child of the WebView
        // so it sits over the page; WebView extends AbsoluteLayout, which is why AbsoluteLayout
        // params are used.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        webView.addView(progressBar);
        // Settings and the bridge are set up before loadPage runs, because an added JavaScript
        // interface only becomes visible to pages loaded afterwards.
        configWebView(webView);
        addJsBridge(webView);
    }

    private void loadPage() {
        webView.loadUrl(url);
    }


    private void addJsBridge(WebView webView) {
        // The page reaches the bridge as window.stub.getAppMethodJsonString(jsonString).
        webView.addJavascriptInterface(new JsBridge(), "stub");
    }


    /**
     * Turns each chosen ticket into a CouponRows entry with its id, count and type, then starts
     * the payment. The callback opens the success dialog only for pay types 2 and 5; other types
     * depend on the AppConfig listener.
     */
    private void buyShopTicket(double payMoney, final long type, List<TicketItem> mChosenItems) {
        showProgress(R.string.waiting);
        final PrepayBuyShopTicketReq request = new PrepayBuyShopTicketReq();
        request.userId = UserSession.getUserId();
        for (TicketItem item : mChosenItems) {
            CouponRows coupons = new CouponRows();
            coupons.couponId = item.id;
            coupons.count = item.count;
            coupons.type = item.type;
            request.coupons.add(coupons);
        }
        request.payMoney = payMoney;
        request.type = type;

        // Registered again before each payment so that AppConfig holds a listener tied to this
        // activity when the result comes in.
        registerPayCallback();
        PayManager.pay(this, request, new PayCallback() {

            @Override
            public void onResult(boolean isSuccess, BaseResponse response) {
                if (isSuccess && (request.type == 2L || request.type == 5L)) {
                    showPaySuccess();
                }
            }
        });
    }

    private void registerPayCallback() {
        AppConfig.getInstance(this).setPayResultListener(new PayResultListener() {

            @Override
            public void onPayResult(int errCode) {
                // Code 1 opens the success dialog and code 2 shows an error toast. Code -1 and any
                // other value do nothing.
                switch (errCode) {
                    case -1:
                        break;
                    case 1:
                        showPaySuccess();
                        break;
                    case 2:
                        App.showToast("微信支付发生错误");
                        break;
                }
            }
        });
    }

    /**
     * Sends a wallet recharge for the given amount and pay type. Its callback shows the success
     * dialog only for types 2 and 3, so type 5, which succeeds directly in buyShopTicket, gets no
     * dialog from this callback.
     */
    private void payWallet(double amount, final long type) {
        showProgress(R.string.waiting);
        final PrepayWalletRechargeReq request = new PrepayWalletRechargeReq();
        request.userId = UserSession.getUserId();
        request.money = amount;
        request.type = type;

        registerPayCallback();
        PayManager.pay(this, request, new PayCallback() {

            @Override
            public void onResult(boolean isSuccess, BaseResponse response) {
                // Unlike the ticket path, the waiting spinner is dismissed here as soon as
                // PayManager reports back.
                dismissProgress();
                if (isSuccess && (request.type == 2L || request.type == 3L)) {
                    showPaySuccess();
                }
            }
        });
    }

    /**
     * A new dialog is created for each success. Confirming it finishes the activity, which ends
     * the recharge flow.
     */
    private void showPaySuccess() {
        PaySuccessDialog dialog = new PaySuccessDialog(this);
        dialog.setOnConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RechargeActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Reply with r_code 0 and an empty r_content. dispatch returns it for every service except
     * getUserInfo, including unknown service ids, and before any payment it started has finished.
     */
    public String buildSuccessResponse() {
        JSONObject json = new JSONObject();
        try {
            JsonUtil.putOptional(json, "r_code", 0);
            JsonUtil.putOptional(json, "r_msg", "success");
            JsonUtil.putOptional(json, "r_content", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.print(json.toString());
        return json.toString();
    }

    /**
     * Reply with r_code 1, returned to the page whenever parsing the request or dispatching it
     * throws.
     */
    private String buildErrorResponse() {
        JSONObject json = new JSONObject();
        try {
            JsonUtil.putOptional(json, "r_code", 1);
            JsonUtil.putOptional(json, "r_msg", "出现异常");
            JsonUtil.putOptional(json, "r_content", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.print(json.toString());
        return json.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press is handled here: it steps back in web history while there is
        // history, otherwise it finishes. Other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.imgbtn_header_right:
                // Runs the page's getShareParam function with the base URL as a quoted string
                // argument; the result stays inside the page.
                webView.loadUrl("javascript:getShareParam(\"" + UrlConfig.baseUrl + "\")");
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the "stub" bridge and for the javascript: call used by the
        // share button.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，
        // 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象

        // 用于browser预览
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this makes the first view zoomed out to fit the page
        // width.
        webSettings.setLoadWithOverviewMode(true);
        // Downloads are not saved here; the URL is handed to another app through ACTION_VIEW.
        webView.setDownloadListener(new ExternalDownloadListener());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Low density maps to CLOSE, medium to MEDIUM and high to FAR; any other density, such as
        // xhdpi, keeps the WebView's default zoom.
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.print("shouldOverrideUrlLoading:" + url);
                // 桥接口只给本应用的页面: 其他网站的链接交给系统打开
                if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(UrlConfig.baseUrl).getHost())) {
                    // For example, with baseUrl on host A, an http or https link to host B opens
                    // in another app. A link on host A, or a URL that is not a network URL, loads
                    // in this view.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches means the WebView never loads the URL by itself;
                // the branches above decide where it goes.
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

                // Progress 100 hides the bar. A later load that reports less makes it visible
                // again before its value is updated.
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
        // Built-in zoom stays on for pinch gestures, and only the on-screen zoom buttons are
        // hidden.
        hideZoomControls(webView);
    }

    /**
     * 隐藏webview的缩放按钮。
     */
    private void hideZoomControls(WebView webView) {
        // On API 11 and above the settings flag is enough. On older versions reflection swaps the
        // WebView's private mZoomButtonsController for one whose controls are hidden; if that
        // fails the error is logged and the buttons stay.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            try {
                Field mField = WebView.class.getDeclaredField("mZoomButtonsController");
                mField.setAccessible(true);
                ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
                mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    mField.set(webView, mZoomButtonsController);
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

    private class ExternalDownloadListener implements DownloadListener {

        @Override
        @JavascriptInterface
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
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

    public class JsBridge {

        @JavascriptInterface
        public String getAppMethodJsonString(String jsonStr) {
            try {
                Logger.print(jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                // For example, {"service_id":"rechargePay","content":{"money":10,"type":2}} calls
                // payWallet(10.0, 2), and the success JSON is returned right away. Any exception
                // during parsing or dispatch returns the error JSON instead.
                return dispatch(JsonUtil.optString(jsonObject, "service_id"), JsonUtil.optObject(jsonObject, "content"));
            } catch (Exception e) {
                e.printStackTrace();
                return buildErrorResponse();
            }
        }

        /**
         * Matches serviceId against the known names one at a time. An id that matches none does
         * nothing and still gets the success reply.
         */
        private String dispatch(String serviceId, JSONObject content) throws JSONException {
            if (serviceId.equals("getUserInfo")) {
                return buildUserInfo();
            } else if (serviceId.equals("rechargePay")) {
                double money = JsonUtil.optDouble(content, "money");
                long payType = JsonUtil.optLong(content, "type");
                // An amount of exactly 0 only shows a toast and starts no payment, and the page
                // still receives the success reply.
                if (money != 0) {
                    payWallet(money, payType);
                } else {
                    App.showToast("充值金额不能为0");
                }
            } else if (serviceId.equals("rechargeToMap")) {
                startActivity(ParkMapActivity.newSignIntent(RechargeActivity.this, true));
            } else if (serviceId.equals("rechargeToMall")) {
                // The tickets-changed flag is set before the mall opens, so other screens can tell
                // ticket data may have changed.
                App.getInstance().ticketsChanged = true;
                startActivity(MallActivity.newIntent(RechargeActivity.this, UrlConfig.baseUrl + UrlConfig.couponsPath, "商城"));
                EventReporter.onEvent(RechargeActivity.this, "shop_click_count");
            } else if (serviceId.equals("mallTicketPay")) {
                double payMoney = JsonUtil.optDouble(content, "pay_money");
                long payType = JsonUtil.optLong(content, "type");
                JSONArray rows = JsonUtil.optArray(content, "rows");
                List<TicketItem> list = new ArrayList<TicketItem>();
                // Each row's cid becomes the ticket id, and its count and type are copied over. An
                // empty rows array still calls buyShopTicket with an empty list.
                for (int i = 0; i < rows.length(); i++) {
                    TicketItem item = new TicketItem();
                    JSONObject row = rows.getJSONObject(i);
                    item.id = JsonUtil.optLong(row, "cid");
                    item.count = JsonUtil.optInt(row, "count");
                    item.type = JsonUtil.optInt(row, "type");
                    list.add(item);
                }
                buyShopTicket(payMoney, payType, list);
            } else if (serviceId.equals("useTicketByPakId")) {
                startActivity(TicketListActivity.newIntent(RechargeActivity.this, true));
                // Finishes so that going back from the ticket list skips this page.
                RechargeActivity.this.finish();
            } else if (serviceId.equals("canShareMethod")) {
                int isShow = JsonUtil.optInt(content, "isShow");
                // Only isShow equal to 1 shows the share button. Any other value, including a
                // missing one that reads as 0, hides it.
                if (isShow == 1) {
                    canShareMethod(true);
                } else {
                    canShareMethod(false);
                }
            } else if (serviceId.equals("jsMethod")) {
                String shareUrl = JsonUtil.optString(content, "shareUrl");
                String shareTitle = JsonUtil.optString(content, "shareTitle");
                String shareContent = JsonUtil.optString(content, "shareContent");
                String shareImg = JsonUtil.optString(content, "shareImg");
                jsMethod(shareUrl, shareTitle, shareContent, shareImg);
            }
            return buildSuccessResponse();
        }

        /**
         * Builds the getUserInfo reply. r_content carries the user id, longitude, latitude, city
         * name (an empty string when the city is null or empty), the session's server URL and the
         * base HTML URL.
         */
        private String buildUserInfo() {
            JSONObject json = new JSONObject();
            try {
                JsonUtil.putOptional(json, "r_code", 0);
                JsonUtil.putOptional(json, "r_msg", "success");
                JSONObject subJson = new JSONObject();
                JsonUtil.putOptional(subJson, "user_id", UserSession.getUserId());
                JsonUtil.putOptional(subJson, "lon", App.getInstance().longitude);
                JsonUtil.putOptional(subJson, "lat", App.getInstance().latitude);
                String city = App.getInstance().city;
                JsonUtil.putOptional(subJson, "city_name", TextUtils.isEmpty(city) ? "" : city);
                JsonUtil.putOptional(subJson, "action_url", UserSession.getServerUrl());
                JsonUtil.putOptional(subJson, "html_url", UrlConfig.baseUrl);
                JsonUtil.putOptional(json, "r_content", subJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.print(json.toString());
            return json.toString();
        }

        public void jsMethod(String shareUrl, String shareTitle, String shareContent, String shareImg) {
            // The share menu is created on first use and then reused; later calls only replace its
            // data before it is shown.
            if (RechargeActivity.this.shareDialog == null) {
                RechargeActivity.this.shareDialog = new SharePopupMenu(RechargeActivity.this);
            }

            RechargeActivity.this.shareDialog.setShareDataWithImage(shareUrl, shareTitle, shareContent, shareImg);
            showShareDialog();
        }

        public void canShareMethod(boolean visible) {
            setShareButtonVisible(visible);
        }
    }

    /**
     * Shared by jsMethod, which creates and fills it, and showShareDialog, which shows it.
     */
    private SharePopupMenu shareDialog;

    private void showShareDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The menu is anchored to the header's share button.
                shareDialog.showAt(findViewById(R.id.imgbtn_header_right));
            }
        });
    }

    private void setShareButtonVisible(final boolean visible) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (visible) {
                    findViewById(R.id.imgbtn_header_right).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.imgbtn_header_right).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Clears any waiting spinner on every resume, including the one left by a payment started
        // from the bridge.
        dismissProgress();
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down in order: clear its cache, remove its children including the
        // progress bar, destroy it, then drop the reference.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        isResumed = false;
        super.onDestroy();
    }

    /**
     * Writes the same "url" and "title" extras that onCreate reads.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }
}
