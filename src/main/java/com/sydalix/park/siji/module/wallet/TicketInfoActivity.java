/*
 * Shows one parking ticket passed in through the launching intent and lets the user regift it or
 * use it. onCreate binds the views in initViews, then showTicket reads the ticket and its usable
 * flag and sets labels and visibility across the card. Clicks go through onClick to a web page, a
 * map, a park list popup, the regift popup or usePark. A common coupon first needs storage
 * permission and a current city park file, which prepareCityFiles checks with the server and
 * initCityData downloads. Flags on App, such as ticketsChanged, make onResume close the screen
 * after a regift.
 */
package com.sydalix.park.siji.module.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ByteCallback;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.util.Base64Util;
import com.sydalix.park.siji.bean.CityFileCacheBean;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.ShareUtil;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.main.ReGiftedActivity;
import com.sydalix.park.siji.module.main.TicketListAdapter;
import com.sydalix.park.siji.module.main.TicketParkAdapter;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.pay.ParkListForSelectActivity;
import com.sydalix.park.siji.module.pay.PayOnLineActivity;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.net.QueryParkFileRes;
import com.sydalix.park.siji.net.WxReGiftedRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.CardTextView;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.ParkInfoDialog;
import com.sydalix.park.siji.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class TicketInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button useButton;
    private View useDescView;
    private Button activateButton;
    private TicketListAdapter.TicketItem ticket;
    private ConfirmDialog storageDialog;
    /**
     * Ties the requestPermissions calls in hasStoragePermission and the storage dialog to their
     * branch in onRequestPermissionsResult. Being a compile-time constant lets it serve as a case
     * label there.
     */
    private final int storageRequestCode = 123;
    /**
     * Defaults to true and is overwritten from the "used" extra. False makes btn_use2 ignore taps
     * and gives the card the expired look.
     */
    private boolean isUsable = true;

    // set while the city park file is being downloaded
    private AtomicBoolean initRunning = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_info);

        // Must run before showTicket, because showTicket writes to view fields that initViews
        // assigns; in the other order those fields would still be null.
        initViews();
        showTicket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A successful regift sets ticketsChanged. So on returning here, for example from the
        // share screen, the activity raises cardsRefreshPending and closes instead of showing a
        // ticket that has already been given away.
        if (App.getInstance().ticketsChanged) {
            App.getInstance().cardsRefreshPending = true;
            finish();
        }
    }

    private void showTicket() {
        if (getIntent() == null) {
            finish();
            return;
        }
        // Both extras are written by newIntent: "data" holds the serialized ticket and "used" the
        // usable flag, which reads as true when absent.
        ticket = (TicketListAdapter.TicketItem) getIntent().getSerializableExtra("data");
        isUsable = getIntent().getBooleanExtra("used", true);
        merchantText.setText(ticket.shopName);

        // With an empty park list the address row is hidden. Otherwise it shows the address of the
        // park at nearestParkIndex, which must be a valid index into parks.
        if (ticket.parks.size() <= 0) {
            findViewById(R.id.rel_park_address).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rel_park_address).setVisibility(View.VISIBLE);
            int index = ticket.nearestParkIndex;
            parkAddressText.setText(ticket.parks.get(index).address);
        }
        loadImage(cardBottomImage, ticket.imageUrl);
        // The regift button label includes the ticket count, so a count of 3 shows "转赠(3张)".
        useButton.setText("转赠(" + ticket.ticketCount + "张)");
        // firstPark only serves as a check that the list is not empty; the name shown below is
        // still taken from the nearest park.
        TicketListAdapter.ParkItem firstPark = ticket.parks.size() > 0 ? ticket.parks.get(0) : null;

        // There are three cases. With parks, the nearest park's name is shown. With no parks but a
        // common coupon, a generic label is shown. Otherwise the name is made INVISIBLE, which
        // keeps its layout space.
        if (firstPark != null) {
            parkNameText.setText(ticket.parks.get(ticket.nearestParkIndex).parkName);
        } else if (ticket.commonCoupon) {
            parkNameText.setText("通用停车券");
        } else {
            parkNameText.setVisibility(View.INVISIBLE);
        }
        bottomFourText.setText("有效期：" + FormatUtil.formatDate(ticket.endDate, "yyyy-MM-dd"));
        // The paid label is shown only when non-empty. INVISIBLE rather than GONE keeps the card
        // layout fixed either way.
        if(!TextUtils.isEmpty(ticket.paidLabel)) {
            numberText.setText(ticket.paidLabel);
            numberText.setVisibility(View.VISIBLE);
        }else {
            numberText.setVisibility(View.INVISIBLE);
        }

        // A headerOnly ticket shows the use description with the shop name and the inactive
        // background, and hides the regift button. It relabels btn_use2 as the activate action and
        // shows the ticket count.
        if(ticket.headerOnly) {
            useDescView.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_use_desc)).setText(ticket.shopName);
            cardView.setBackgroundResource(R.drawable.iv_no_active);
            useButton.setVisibility(View.GONE);
            activateButton.setText("激活");
            totalNumText.setText(ticket.ticketCount + "张");
            totalNumText.setVisibility(View.VISIBLE);
        }
        if (ticket.commonCoupon) {
        }
        if (ticket.nightCoupon) {
            ticketTypeView.setVisibility(View.VISIBLE);
        }
        // Runs after the headerOnly block, so for an unusable ticket the expired background, grey
        // button and label override what that block set.
        if (!isUsable) {
            cardView.setBackgroundResource(R.drawable.ic_ticket_expired);
            useButton.setVisibility(View.GONE);
            activateButton.setText("已过期");
            activateButton.setBackgroundColor(Color.parseColor("#d9d9d9"));
            totalNumText.setText(ticket.ticketCount + "张");
            totalNumText.setVisibility(View.VISIBLE);
        }
        TextUtil.setAdaptiveTextSize(moneyText, 28.0F, 20.0F, 2);
        // When price is exactly 999, the amount and currency sign are hidden and the type badge
        // shows a text label instead. The badge uses its active-style background and white text
        // for headerOnly tickets. Any other price is formatted as the amount.
        if (ticket.price == 999) {
            rmbText.setVisibility(View.INVISIBLE);
            moneyText.setVisibility(View.INVISIBLE);
            ticketTypeView.setVisibility(View.VISIBLE);
            ticketTypeView.setText("通行券");

            if(ticket.headerOnly) {
                ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing_act);
                ticketTypeView.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing);
            }

        } else {
            moneyText.setText(FormatUtil.formatOneDecimal(ticket.price));
        }

        // Each bottom line keeps its layout default visibility unless it has text; there are no
        // else branches that hide it.
        if(!TextUtils.isEmpty(ticket.discountText)) {
            bottomFirstText.setVisibility(View.VISIBLE);
            bottomFirstText.setText(ticket.discountText);
        }

        if (!TextUtils.isEmpty(ticket.discountInfo)) {
            bottomSecondText.setVisibility(View.VISIBLE);
            bottomSecondText.setText(ticket.discountInfo);
        }
        // With more than one park, a count such as "(4家可用)" for 4 parks appears, and tapping it
        // opens showMoreParks. The more-parks view also needs discountInfo, and headerOnly tickets
        // hide both again.
        if (firstPark != null && ticket.parks.size() > 1) {
            parkNameDescText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ticket.discountInfo)) {
                moreParksView.setVisibility(View.VISIBLE);
            }
            parkNameDescText.setText("(" + ticket.parks.size() + "家可用)");
            if(ticket.headerOnly) {
                moreParksView.setVisibility(View.GONE);
                parkNameDescText.setVisibility(View.GONE);
            }
        }

        if(!TextUtils.isEmpty(ticket.useTime)) {
            bottomThirdText.setText(ticket.useTime);
            bottomThirdText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These views are bound once in initViews and then filled by showTicket.
     */
    private TextView merchantText;
    private TextView totalNumText;
    private TextView parkAddressText;
    private ImageView cardBottomImage;
    private View cardView;
    private TextView bottomFirstText;
    private TextView bottomSecondText;
    private TextView bottomThirdText;
    private TextView bottomFourText;
    private TextView numberText;
    private CardTextView ticketTypeView;
    private TextView rmbText;
    private TextView moneyText;
    private TextView parkNameText;
    private View moreParksView;
    private TextView parkNameDescText;
    /**
     * The regift action is btn_use1, which is made visible here, while btn_use is hidden. btn_use2
     * is the use, activate or expired button. Pull-to-refresh is disabled on the scroll view.
     */
    private void initViews() {
        HeaderBar.create(this).setTitle("详情");
        PtrScrollView scrollView = (PtrScrollView) findViewById(R.id.scrollView);
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        merchantText = (TextView) findViewById(R.id.tv_merchant);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        activateButton = (Button) findViewById(R.id.btn_use2);
        parkAddressText = (TextView) findViewById(R.id.tv_park_address);
        cardBottomImage = (ImageView) findViewById(R.id.iv_card_bottom);
        cardView = findViewById(R.id.rel_card);
        ticketTypeView = (CardTextView) findViewById(R.id.ic_ticket_type);
        rmbText = (TextView) findViewById(R.id.tv_rmb);
        moneyText = (TextView) findViewById(R.id.tv_ticket_money);
        parkNameText = (TextView) findViewById(R.id.tv_park_name);
        moreParksView = findViewById(R.id.vv_more_parks1);
        parkNameDescText = (TextView) findViewById(R.id.tv_park_name_desc1);
        findViewById(R.id.btn_use).setVisibility(View.GONE);
        useButton = (Button) findViewById(R.id.btn_use1);
        useButton.setVisibility(View.VISIBLE);
        useDescView = findViewById(R.id.lyt_use_desc);
        bottomFirstText = (TextView) findViewById(R.id.tv_bottom_first);
        bottomSecondText = (TextView) findViewById(R.id.tv_bottom_second);
        bottomThirdText = (TextView) findViewById(R.id.tv_bottom_three);
        bottomFourText = (TextView) findViewById(R.id.tv_bottom_four);
        numberText = (TextView) findViewById(R.id.tv_number);
    }

    /**
     * Caches the image in memory and on disk and shows the default banner for an empty or failed
     * URL. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private void loadImage(ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.default_banner).showImageForEmptyUri(R.drawable.default_banner).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.iv_card_bottom:
                // The card image opens a web page only when the ticket has a use URL.
                if (!TextUtils.isEmpty(ticket.useUrl)) {
                    startActivity(RechargeActivity.createIntent(this, ticket.useUrl, "详情"));
                }
                break;
            case R.id.rel_park_address:
                // Opens the map at the nearest park. The address row is hidden when parks is
                // empty, so a tap here always has a park to read.
                int index = ticket.nearestParkIndex;
                TicketListAdapter.ParkItem parkItem = ticket.parks.get(index);
                startActivity(ParkMapActivity.newParkIntent(this, parkItem.longitude, parkItem.latitude, parkItem.parkName));
                break;
            case R.id.rel_merchant_info:
                startActivity(RechargeActivity.createIntent(this, UrlConfig.baseUrl + UrlConfig.shopDetailPath + ticket.shopId, "商户详情"));
                break;
            // Taps are ignored for an unusable ticket. A single park is used directly. No parks
            // passes null to usePark, which handles common coupons and headerOnly tickets and
            // toasts otherwise. Several parks open the selection popup.
            case R.id.btn_use2:
                if (!isUsable) break;
                if (ticket.parks.size() == 1) {
                    usePark(ticket, ticket.parks.get(0));
                } else if (ticket.parks.size() == 0) {
                    usePark(ticket, null);
                } else {
                    showParkSelectPopup();
                }
                break;
            case R.id.btn_use1:
                showRegiftPopup();
                break;
            case R.id.tv_park_name_desc1:
                showMoreParks(ticket);
                break;
        }
    }

    private ParkInfoDialog moreParksPopup;
    /**
     * The dialog is created on the first call and reused afterwards.
     */
    private void showMoreParks(TicketListAdapter.TicketItem item) {
        if (moreParksPopup == null) {
            moreParksPopup = new ParkInfoDialog(this);
        }
        moreParksPopup.showParks(item);
    }

    /**
     * The popup is built once and then shown again as is. One entry starts the request in
     * requestWxRegift, another opens ReGiftedActivity with the ticket, and cancel only dismisses.
     */
    private void showRegiftPopup() {
        if (regiftPopup == null) {
            regiftPopup = new AnimatedPopup(this);
            View view = LayoutInflater.from(this).inflate(R.layout.ppw_regifted, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.findViewById(R.id.lyt_wx_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regiftPopup.dismiss();
                    requestWxRegift(ticket);
                }
            });
            view.findViewById(R.id.lyt_tel_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ReGiftedActivity.createIntent(TicketInfoActivity.this, ticket));
                    regiftPopup.dismiss();
                }
            });
            view.findViewById(R.id.tv_cancel_regifted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regiftPopup.dismiss();
                }
            });
            regiftPopup.setContent(view);
            regiftPopup.setShowAnimationRes(R.anim.in_from_bottom);
            regiftPopup.setHideAnimationRes(R.anim.out_to_bottom);
        }
        regiftPopup.show(this);
    }

    /**
     * Created during activity construction with no Looper argument, so it runs on the main thread.
     * That is where the share call can run after the worker thread decodes the image. Progress is
     * dismissed for any message, and what 1 carries the decoded image bytes.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                case 1:
                    App.getInstance().giftSharePending = true;
                    ShareUtil.shareToWeixin(TicketInfoActivity.this, giftTitle, giftContent, giftLink, (byte[]) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String giftLink;
    private String giftImage;
    private String giftContent;
    private String giftTitle;

    /**
     * Shows progress, then asks the server for share data for this ticket's record. On success it
     * marks ticketsChanged, stores the share fields and gift id, and leaves progress up until
     * messageHandler receives the image. On failure it dismisses progress and toasts the server
     * message.
     */
    private void requestWxRegift(TicketListAdapter.TicketItem ticket) {
        showProgress(R.string.waiting);

        ApiClient.wxRegift(UserSession.getUserId(), 1L, ticket.recordId, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    App.getInstance().ticketsChanged = true;
                    WxReGiftedRes res = (WxReGiftedRes) response;
                    giftLink = res.url;
                    giftTitle = res.title;
                    giftContent = res.content;
                    giftImage = res.imageUrl;
                    App.getInstance().giftId = res.gid;

                    // The base64 image is decoded on a new thread. The bytes come back through
                    // messageHandler, which runs the share on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] data = Base64Util.decode(giftImage);
                            Message msg = messageHandler.obtainMessage();
                            msg.obj = data;
                            msg.what = 1;
                            messageHandler.sendMessage(msg);
                        }
                    }).start();

                } else {
                    dismissProgress();
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    private AnimatedPopup regiftPopup;
    private AnimatedPopup parkSelectPopup;

    /**
     * A headerOnly ticket is sent to the QR scanner and resumeTime is recorded. Otherwise the
     * popup is built once from this ticket. Because the adapter is built from the same ticket, a
     * list position maps directly to a parks index.
     */
    private void showParkSelectPopup() {
        if (ticket.headerOnly) {
            App.showToast("请扫描商家二维码激活");
            startActivity(CaptureActivity.newIntent(this));
            App.getInstance().resumeTime = System.currentTimeMillis();
        } else {
            if (parkSelectPopup == null) {
                parkSelectPopup = new AnimatedPopup(this);
                View view = LayoutInflater.from(this).inflate(R.layout.ppw_select_park, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parkSelectPopup.dismiss();
                    }
                });

                ListView listView = (ListView) view.findViewById(R.id.lv_home_select_park);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        usePark(ticket, ticket.parks.get(position));
                    }
                });
                listView.setAdapter(new TicketParkAdapter(ticket));

                parkSelectPopup.setContent(view);
                parkSelectPopup.setShowAnimationRes(R.anim.in_from_bottom);
                parkSelectPopup.setHideAnimationRes(R.anim.out_to_bottom);
            }
            parkSelectPopup.show(this);
        }
    }

    /**
     * Dismisses the park popup first if it is showing. A common coupon needs storage and the city
     * file, then opens park selection with the ticket id. A headerOnly ticket goes to the scanner.
     * Any other ticket needs a park to open online payment with the coupon, and a null park only
     * shows a toast.
     */
    private void usePark(final TicketListAdapter.TicketItem ticket, final TicketListAdapter.ParkItem parkItem) {
        if (parkSelectPopup != null && parkSelectPopup.isShowing()) {
            parkSelectPopup.dismiss();
        }
        if (ticket.commonCoupon) {
            runWithStorage(true, new ReadyCallback() {
                @Override
                public void onReady() {
                    EventReporter.onFirstUseCouponDuration(TicketInfoActivity.this);
                    startActivity(ParkListForSelectActivity.createIntent(TicketInfoActivity.this, ticket.id, 2));
                }
            });
        } else if (ticket.headerOnly) {
            App.showToast("请扫描商家二维码激活");
            startActivity(CaptureActivity.newIntent(this));
            App.getInstance().resumeTime = System.currentTimeMillis();
        } else {
            if (ticket != null && parkItem != null) {
                PayOnLineParks.ParkItem item = new PayOnLineParks.ParkItem();
                item.parkId = parkItem.parkId;
                item.name = parkItem.parkName;
                item.address = parkItem.address;
                startActivity(PayOnLineActivity.newIntentWithCoupon(this, item, ticket.id));
            } else {
                App.showToast("此券不能使用，请联系客服");
            }
        }
    }

    /**
     * Goes on only when permission is already granted. Otherwise hasStoragePermission asks for it
     * and the callback is dropped. After a grant, prepareCityFiles runs with no callback, so the
     * user has to tap again to continue.
     */
    private void runWithStorage(boolean showProgress, ReadyCallback callback) {
        if (hasStoragePermission()) {
            prepareCityFiles(showProgress, callback);
        }
    }

    interface ReadyCallback {
        void onReady();
    }

    /**
     * Returns at once while a download is running, with a toast only when showProgress is true. It
     * then asks the server for the current city. It downloads again if the local file is missing,
     * there is no cache bean, or the cached id differs from the server's, for example cached 10
     * and server 12. Otherwise it runs the callback.
     */
    private void prepareCityFiles(final boolean showProgress, final ReadyCallback callback) {
        if (initRunning.get()) {
            if (showProgress) {
                App.showToast("正在初始化，请稍候");
            }
            return;
        }
        if (showProgress) {
            showProgress(R.string.processing);
        }
        ApiClient.queryParkFile(App.getInstance().city, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                QueryParkFileRes res = (QueryParkFileRes) response;
                if (res.isSuccess()) {
                    File cityParkFile = DataCache.getCityParksFile();
                    CityFileCacheBean cacheBean = DataCache.loadFilePark();
                    if (!cityParkFile.exists() || cacheBean == null || cacheBean.getCityId(App.getInstance().city) != res.cityId) {
                        UserSession.setCityId(res.cityId);
                        showProgress("正在初始化");
                        initCityData(res.cityId);
                    } else if (callback != null) {
                        callback.onReady();
                    }
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * Returns true only when read access is granted. Otherwise, if no rationale should be shown
     * for write access, it opens the dialog offering app settings; if one should, it requests
     * write access directly. Both of these branches return false.
     */
    private boolean hasStoragePermission() {
        boolean hasPermission = false;
        int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStorageDialog("请在设置中开启[易泊]存储服务，以便能正常使用易泊", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * The dialog is built once, so the message and listener from the first call stay for later
     * calls. The right button requests permission again, and the left one runs the listener that
     * opens the app details settings.
     */
    private void showStorageDialog(String msg, final View.OnClickListener listener) {
        if (storageDialog == null) {
            storageDialog = new ConfirmDialog(this);
            storageDialog.setRightButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(TicketInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                }
            });
            storageDialog.setTitle("存储服务已关闭");
            storageDialog.setMessage(msg);
            storageDialog.setLeftButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(null);
                }
            });
        }
        storageDialog.show();
    }

    /**
     * A grant refreshes the city files with progress but no callback, and a denial or empty result
     * only shows a toast. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareCityFiles(true, null);
                } else {
                    App.showToast("用户已取消存储权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clears the in-memory park list and marks a download as running. On success it saves the
     * bytes, records this city id in the cache bean, and asks the user to tap again. On failure it
     * clears the flag and shows a toast.
     */
    private void initCityData(final long cityId) {
        App.getInstance().parkList.clear();
        initRunning.set(true);
        String city = App.getInstance().city;
        ApiClient.downloadCityParks(UserSession.getUserId(), city, new ByteCallback() {
            @Override
            public void onSuccess(final byte[] data) {
                initRunning.set(false);
                // new Handler() binds to the looper of the thread running this callback. The file
                // save and the UI updates therefore run there on a later turn.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        DataCache.saveCityParks(data);

                        CityFileCacheBean bean = DataCache.loadFilePark();
                        if (bean == null) {
                            bean = new CityFileCacheBean();
                        }
                        CityFileCacheBean.Rows row = new CityFileCacheBean.Rows();
                        row.id = cityId;
                        // When the app's city is empty, a fixed default city name is stored with
                        // the id instead.
                        row.name = TextUtils.isEmpty(App.getInstance().city) ? "北京市" : App.getInstance().city;
                        bean.addOrUpdateRow(row);
                        DataCache.saveFilePark(bean);
                        dismissProgress();
                        App.showToast("初始化完成，请再按一次");
                    }
                });
            }

            @Override
            public void onFailure(Exception error) {
                initRunning.set(false);
                dismissProgress();
                App.showToast("初始化失败");
            }
        });
    }

    /**
     * Builds the launching intent that showTicket reads. The ticket goes under "data" as a
     * Serializable, and the usable flag goes under "used".
     */
    public static Intent newIntent(Activity activity, TicketListAdapter.TicketItem ticket, boolean isUsable) {
        Intent intent = new Intent(activity, TicketInfoActivity.class);
        intent.putExtra("data", ticket);
        intent.putExtra("used", isUsable);
        return intent;
    }
}
