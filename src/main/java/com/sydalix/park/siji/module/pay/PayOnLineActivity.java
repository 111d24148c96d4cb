/*
 * Drives a parking-fee payment screen: the driver types a fee, the screen loads the user's coupons
 * for the park passed in the launching Intent, a coupon is chosen automatically or by hand, and a
 * prepay request goes to PayManager. A TextWatcher on the amount field limits input to seven
 * integer and two decimal digits and, while no coupon id is set, re-picks the coupon that leaves
 * the smallest remaining fee. The chosen coupon is held as an index into ticketItems, which is
 * filled when coupons load and sorted by end date; updatePayAmount, confirmPayment and
 * submitPayment all read that index. The pay channel comes from UserSession and can be changed in
 * a popup, which also starts payment when the amount is already valid. A successful result opens
 * WaitPayActivity and finishes this screen, and outcomes are reported with timings through
 * EventReporter.
 */
package com.sydalix.park.siji.module.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.net.GetWalletRes;
import com.sydalix.park.siji.net.PrepayParkUseTicketAndMoneyReq;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 在线支付
 */
public class PayOnLineActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra keys written by newIntent and newIntentWithCoupon and read back in initPark and
     * getParkItem.
     */
    private static final String REQUEST_PARK = "request_park";
    private static final String REQUEST_COUPON_ID = "request_coupon_id";
    /**
     * Request code for the coupon picker started from onClick; onActivityResult acts only on this
     * code together with RESULT_OK.
     */
    private static final int PICKER_REQUEST = 999;

    /**
     * Limits enforced by AmountTextWatcher: at most 7 digits before the decimal point and 2 after,
     * so the largest fee that can be typed is 9999999.99.
     */
    private static final int MAX_PARK_FEE_FRONT_LENGTH = 7;
    private static final int MAX_PARK_FEE_AFTER_LENGTH = 2;

    /**
     * A coupon whose price equals this value is labelled with fixed text instead of an amount, and
     * the automatic picker uses it only as a fallback when no priced coupon fits the fee.
     */
    private static final double FREE_COUPON_FLAG = 999;

    private AnimatedPopup payTypePopup;
    private TextView parkNameView;
    private TextView parkAddressView;
    private TextView couponInfoView;
    private TextView couponCountView;
    private EditText moneyEdit;

    private TextView payInfoView;

    private TextView payTypeDescView;
    private View payTypeView;
    private Button confirmButton;

    private ConfirmDialog confirmDialog;
    /**
     * The raw coupon response, kept so it can be handed to the picker activity.
     */
    private QueryTicketListRes ticketList;
    private PayOnLineParks.ParkItem selectedPark = null;
    /**
     * Coupon id from the launching Intent, -1 when none. While it is not -1 the amount watcher
     * stops auto-picking and only refreshes the display for the current selectedCouponIndex.
     */
    private long couponId = -1;

    /**
     * Both values are passed to EventReporter.onPayOnlineDuration from reportPayment; createTime
     * is the moment onCreate ran.
     */
    private int entrySource;
    private long createTime;

    /**
     * Cached balance text shared by the popup and payInfoView; it is set only after a successful
     * wallet call, so a failed call is retried the next time either view needs it.
     */
    private boolean walletLoaded = false;
    private String walletRemark;
    /**
     * Channel code read from UserSession in showPayType and copied into the request type by
     * submitPayment.
     */
    private long payChannel;

    /**
     * True only after a non-empty coupon list has loaded; onClick opens the picker only while it
     * is true.
     */
    private boolean hasCoupons = false;
    /**
     * Index into the sorted ticketItems list, -1 meaning no coupon is applied.
     */
    private int selectedCouponIndex = -1;
    private List<TicketItem> ticketItems = new ArrayList<TicketItem>();
    /**
     * Button label format; %s receives the fee left after the coupon price is subtracted.
     */
    private String payButtonFormat = "\u786e\u8ba4\u652f\u4ed8(\u00a5%s\u5143)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);

        // Views must be bound first, because initPark and showPayType write into them.
        initViews();
        initPark();
        showPayType();

        createTime = System.currentTimeMillis();
        entrySource = 1;
    }

    /**
     * Without a park extra this returns early, so no coupons load and submitPayment later refuses
     * to pay with a message.
     */
    private void initPark() {
        selectedPark = getParkItem(getIntent());
        if (selectedPark == null)
            return;

        couponId = getIntent().getLongExtra(REQUEST_COUPON_ID, -1);
        parkNameView.setText(TextUtil.ellipsizeText(selectedPark.name));
        parkAddressView.setText(selectedPark.address);

        // Coupons are requested only once a park is known, since the query needs its parkId.
        loadCoupons(selectedPark.parkId);
    }

    /**
     * 停车券
     */
    private void loadCoupons(long parkId) {
        // Progress stays visible until the coupon call answers.
        showProgress(R.string.waiting);
        ApiClient.queryTickets(UserSession.getUserId(), parkId, new ResponseCallback() {
            @Override
            public void onResponse(final BaseResponse baseRes) {
                dismissProgress();
                // The keyboard opens on the amount field 300 ms after the response, whether or not
                // the call succeeded.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        EmptyViewHelper.showKeyboard(moneyEdit, PayOnLineActivity.this);
                    }
                }, 300);

                // The cast happens before the success check, so every response here is expected to
                // be a QueryTicketListRes.
                ticketList = (QueryTicketListRes) baseRes;
                if (baseRes.isSuccess()) {
                    // An empty list leaves hasCoupons false, so the coupon row stays inert.
                    if (ticketList.rows.size() == 0) {
                        //No Coupons
                        couponInfoView.setText("\u65e0\u53ef\u7528\u505c\u8f66\u5238");
                        return;
                    }

                    hasCoupons = true;
                    showCoupons(ticketList);
                } else {
                    App.showToast(baseRes.getLocalMessage());
                }
            }
        });
    }

    /***
     * 要使用的停车券items
     */
    private void showCoupons(QueryTicketListRes ticketList) {
        // Each response row is wrapped in a TicketItem so it can be sorted and looked up by index.
        for (int i = 0; i < ticketList.rows.size(); i++) {
            TicketItem ticketItem = new TicketItem(ticketList.rows.get(i));
            ticketItems.add(ticketItem);
        }

        // Orders by end date ascending, so the coupon that expires first comes first: an end time
        // of 100 sorts before 200, and equal times return 0 and keep their order because
        // Collections.sort is stable.
        Collections.sort(ticketItems, new Comparator() {
            public int compare(Object lhsObject, Object rhsObject) {
                TicketItem lhs = (TicketItem) lhsObject;
                TicketItem rhs = (TicketItem) rhsObject;

                int flag = 0;
                if (lhs.endDate.getTime() != rhs.endDate.getTime())
                    flag = lhs.endDate.getTime() > rhs.endDate.getTime() ? 1 : -1;
                return flag;
            }
        });
        couponCountView.setVisibility(View.VISIBLE);
        couponCountView.setText(ticketItems.size() + "\u5f20\u53ef\u7528");

        couponInfoView.setText("\u672a\u4f7f\u7528");

        // When launched with a coupon id, the matching coupon's index becomes the selection and
        // the button is updated; with no match the selection stays -1.
        if (couponId != -1) {
            for (int i = 0; i < ticketItems.size(); i++) {
                if (ticketItems.get(i).id == couponId) {
                    selectedCouponIndex = i;
                    updatePayAmount(selectedCouponIndex);
                    break;
                }
            }
        }
    }

    /**
     * Parses the typed fee, counting an empty field as 0. Index -1 shows the no-coupon state with
     * the full fee on the button; otherwise it shows the coupon's value and the fee minus the
     * coupon price, floored at 0. Example: fee 20 with a price-5 coupon shows 15, while fee 3 with
     * the same coupon shows 0.
     */
    private void updatePayAmount(int selectCouponIndex) {
        String moneyStr = moneyEdit.getText().toString().trim();
        double payMoney = Double.parseDouble(TextUtils.isEmpty(moneyStr) ? "0" : moneyStr);

        if (selectCouponIndex == -1) {
            // The night tip is shown only while a night coupon is selected.
            findViewById(R.id.tv_night_tip).setVisibility(View.GONE);
            if (ticketItems.size() == 0)
                couponInfoView.setText("\u65e0\u53ef\u7528\u505c\u8f66\u5238");
            else
                couponInfoView.setText("\u672a\u4f7f\u7528");
            couponInfoView.setTextColor(Color.parseColor("#b2b2b2"));
            confirmButton.setText("\u786e\u8ba4\u652f\u4ed8(\u00a5" + FormatUtil.formatTrimmedDecimal(payMoney) + ")");

        } else {
            TicketItem ticketItem = ticketItems.get(selectCouponIndex);
            couponInfoView.setTextColor(Color.parseColor("#fe8245"));
            // Exact double comparison against the flag price picks the fixed label over an amount.
            if (ticketItem.price == FREE_COUPON_FLAG) {
                couponInfoView.setText("\u901a\u884c\u5238");
            } else {
                couponInfoView.setText("-\u00a5" + FormatUtil.formatTrimmedDecimal(ticketItem.price));
            }

            if (ticketItem.nightCoupon) {
                findViewById(R.id.tv_night_tip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_night_tip).setVisibility(View.GONE);
            }

            // update button name
            if (moneyStr.length() > 0) {
                if (payMoney > ticketItems.get(selectCouponIndex).price)
                    confirmButton.setText(String.format(payButtonFormat, FormatUtil.formatTrimmedDecimal(payMoney - ticketItems.get(selectCouponIndex).price)));
                else
                    confirmButton.setText(String.format(payButtonFormat, "0"));
            } else {
                confirmButton.setText(String.format(payButtonFormat, "0"));
            }
        }
    }

    /**
     * Reads the stored channel and sets the icon and title for it; channel 5 also shows
     * payInfoView and either loads the balance or reuses the cached text. Other codes leave the
     * icon and title as they were.
     */
    private void showPayType() {
        //支付信息
        payChannel = UserSession.getPayType();

        payInfoView.setVisibility(View.GONE);

        if (payChannel == 1) {
            setPayTypeView(R.drawable.icon_weixin_pay, R.string.pay_by_weixin);
        } else if (payChannel == 2) {
            setPayTypeView(R.drawable.ic_pay_channel_alipay, R.string.pay_by_alipay);
        } else if (payChannel == 5) {
            payInfoView.setVisibility(View.VISIBLE);
            setPayTypeView(R.drawable.ic_wallet, R.string.pay_by_change);
            if (!walletLoaded)
                loadWalletBalance();
            else
                payInfoView.setText(walletRemark);
        }
    }

    /**
     * Looks both views up on every call instead of caching them, writing the given drawable and
     * string resources.
     */
    private void setPayTypeView(int iconResId, int titleResId) {
        ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
        logoView.setImageResource(iconResId);

        TextView payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        payTypeView.setText(titleResId);
    }


    private void initViews() {
        HeaderBar title = HeaderBar.create(this);
        title.setTitle("\u652f\u4ed8\u505c\u8f66\u8d39").findViewById(R.id.btn_header_back).setOnClickListener(this);

        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkAddressView = (TextView) findViewById(R.id.tv_park_address);

        couponInfoView = (TextView) findViewById(R.id.tv_coupon_info);
        couponCountView = (TextView) findViewById(R.id.tv_coupon_count);

        moneyEdit = (EditText) findViewById(R.id.edit_parkmoney);
        // The watcher gets the confirm button so it can enable it only while the field holds text.
        moneyEdit.addTextChangedListener(new AmountTextWatcher(findViewById(R.id.btn_confirm_pay)));

        confirmButton = (Button) findViewById(R.id.btn_confirm_pay);

        payInfoView = (TextView) findViewById(R.id.tv_pay_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result stores the "index" extra as the selection, or -1 when it is absent, and
        // redraws the amount.
        if (resultCode == RESULT_OK && requestCode == PICKER_REQUEST) {

            // Any value other than -1 here switches the amount watcher from auto-picking to
            // refreshing the hand-picked coupon on later edits.
            couponId = 111L;
            selectedCouponIndex = data.getIntExtra("index", -1);

            updatePayAmount(selectedCouponIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_coupon:
                // The picker receives the raw list and the current index so it can mark the active
                // coupon.
                if (hasCoupons) {
                    EmptyViewHelper.hideKeyboard(this);
                    startActivityForResult(PayOnLineParkSelectActivity.newIntent(this, ticketList, selectedCouponIndex), PICKER_REQUEST);
                }
                break;

            case R.id.rel_pay_type:
                EmptyViewHelper.hideKeyboard(this);
                showPayTypePopup();
                break;

            case R.id.btn_confirm_pay:
                // Validation shows a toast on failure and stops before any payment starts.
                if (!validateAmount(true))
                    return;

                confirmPayment();
                break;

            case R.id.btn_header_back:
                onBackPressed();
                break;
        }
    }

    /**
     * When a coupon is selected and its price is above the typed fee, asks for confirmation first;
     * otherwise submits straight away. Example: fee 3 with a price-5 coupon shows the dialog. The
     * dialog is built once and reused, and its right button submits.
     */
    private void confirmPayment() {

        if (selectedCouponIndex == -1) {
            submitPayment();

        } else {
            String payMoney = moneyEdit.getText().toString().trim();
            // The comparison is strict, so a fee equal to the coupon price submits without the
            // dialog.
            if (Double.parseDouble(payMoney) < ticketItems.get(selectedCouponIndex).price) {
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setLeftText("\u53d6\u6d88");
                    confirmDialog.setTitle("\u505c\u8f66\u5238\u4f7f\u7528\u63d0\u793a");
                    confirmDialog.setMessage("\u4f7f\u7528\u7684\u505c\u8f66\u5238\u9762\u989d\u5927\u4e8e\u505c\u8f66\u8d39\u603b\u989d\uff0c\u786e\u8ba4\u4f7f\u7528\u8be5\u505c\u8f66\u5238");
                    confirmDialog.setRightButton("\u786e\u8ba4\u4f7f\u7528", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitPayment();
                        }
                    });
                }
                confirmDialog.show();

            } else {
                submitPayment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        EmptyViewHelper.hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * 校验金额
     */
    private boolean validateAmount(boolean showMessage) {
        String moneyStr = moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            if (showMessage)
                App.showToast("\u8bf7\u8f93\u5165\u505c\u8f66\u8d39");
            return false;
        }

        if (Double.parseDouble(moneyStr) < 0) {
            if (showMessage)
                App.showToast("\u505c\u8f66\u8d39\u4e0d\u80fd\u5c0f\u4e8e0");
            return false;
        }
        EmptyViewHelper.hideKeyboard(this);

        return true;
    }

    /**
     * 切换支付方式
     */
    private void showPayTypePopup() {
        if (payTypePopup == null) {
            payTypePopup = new AnimatedPopup(this);

            payTypeView = LayoutInflater.from(this).inflate(R.layout.ppw_pay_type, null);
            payTypeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            payTypeDescView = (TextView) payTypeView.findViewById(R.id.tv_desc1);

            payTypeView.findViewById(R.id.ibn_close_pay).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payTypePopup.dismiss();
                }
            });

            payTypeView.findViewById(R.id.layout_pay_type1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    payTypeView.findViewById(R.id.iv_pay_ok1).setVisibility(View.VISIBLE);
                    UserSession.setPayType(5L);
                    payTypeView.findViewById(R.id.iv_pay_ok3).setVisibility(View.GONE);
                    payTypeView.findViewById(R.id.iv_pay_ok2).setVisibility(View.GONE);
                    showPayType();
                    payTypePopup.dismiss();

                    if (validateAmount(false)) {
                        confirmPayment();
                    }
                }
            });

            payTypeView.findViewById(R.id.layout_pay_type2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    payTypeView.findViewById(R.id.iv_pay_ok2).setVisibility(View.VISIBLE);
                    UserSession.setPayType(1L);
                    payTypeView.findViewById(R.id.iv_pay_ok1).setVisibility(View.GONE);
                    payTypeView.findViewById(R.id.iv_pay_ok3).setVisibility(View.GONE);
                    showPayType();
                    payTypePopup.dismiss();

                    if (validateAmount(false)) {
                        confirmPayment();
                    }
                }
            });

            payTypeView.findViewById(R.id.layout_pay_type3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    payTypeView.findViewById(R.id.iv_pay_ok3).setVisibility(View.VISIBLE);
                    UserSession.setPayType(2L);
                    payTypeView.findViewById(R.id.iv_pay_ok1).setVisibility(View.GONE);
                    payTypeView.findViewById(R.id.iv_pay_ok2).setVisibility(View.GONE);
                    showPayType();
                    payTypePopup.dismiss();

                    if (validateAmount(false)) {
                        confirmPayment();
                    }

                }
            });

            payTypePopup.setContent(payTypeView);
            payTypePopup.setShowAnimationRes(R.anim.in_from_bottom);
            payTypePopup.setHideAnimationRes(R.anim.out_to_bottom);
        }

        // The balance text is refreshed each time the popup opens, not only on creation.
        refreshWalletText();
        payTypePopup.show(this);
    }

    /**
     * Same wallet call as loadWalletBalance but writes into the popup; both set walletRemark and
     * walletLoaded, so whichever succeeds first serves the other.
     */
    private void refreshWalletText() {
        if (!walletLoaded) {
            payTypeDescView.setText("\u4f59\u989d\u83b7\u53d6\u4e2d...");

            ApiClient.getWallet(UserSession.getUserId(), new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse baseRes) {
                    GetWalletRes walletRes = (GetWalletRes) baseRes;
                    if (walletRes.isSuccess()) {
                        // The balance from the response is inserted into a string resource format.
                        walletRemark = String.format(getResources().getString(R.string.pay_by_change_remark), walletRes.balance);
                        payTypeDescView.setText(walletRemark);
                        walletLoaded = true;

                    } else {
                        payTypeDescView.setText("\u4f59\u989d\u652f\u4ed8");
                    }
                }
            });
        } else {
            payTypeDescView.setText(walletRemark);
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        if (selectedPark == null) {
            App.showToast("\u8bf7\u5148\u9009\u62e9\u505c\u8f66\u573a");
            return;
        }

        final PrepayParkUseTicketAndMoneyReq req = new PrepayParkUseTicketAndMoneyReq();
        req.parkFee = moneyEdit.getText().toString().trim();
        req.parkId = selectedPark.parkId;
        req.carNo = "";
        req.userId = UserSession.getUserId();
        req.type = payChannel;
        if (selectedCouponIndex != -1) {
            req.couponId = ticketItems.get(selectedCouponIndex).id;
        } else {
            // -9 marks no coupon in the request, unlike the -1 used for the local selection.
            req.couponId = -9L;
        }

        // Start time is recorded before paying so reportPayment can measure elapsed time; isOnline
        // is false only for channel 3.
        recordPaymentStart(selectedPark.name, req.type != 3);

        // Asynchronous result codes: 1 opens the waiting screen and reports success, 2 shows a
        // fixed toast and reports failure, while 0 and -1 do nothing.
        AppConfig.getInstance(this).setPayResultListener(new AppConfig.PayResultListener() {
            @Override
            public void onPayResult(int code) {
                switch (code) {
                    case 0:
                        break;

                    case 1:
                        openWaitPay();
                        reportPayment(true);
                        break;

                    case 2:
                        App.showToast("\u5fae\u4fe1\u652f\u4ed8\u53d1\u751f\u9519\u8bef");
                        reportPayment(false);
                        break;

                    case -1:
                        break;
                }

            }
        });

        // A success for channels 1, 2, 3 or 5 opens the waiting screen; reportPayment runs for
        // every result, so one payment can be reported by both this callback and the listener
        // above.
        PayManager.pay(this, req, new PayManager.PayCallback() {
            @Override
            public void onResult(boolean success, BaseResponse baseRes) {
                if (success && (req.type == 2 || req.type == 3 || req.type == 5 || req.type == 1)) {
                    openWaitPay();
                }

                reportPayment(success);
            }
        });
    }

    /**
     * Timing and label state written by recordPaymentStart and read by reportPayment.
     */
    private int payStartSeconds;
    private long payStartMillis;
    private String parkName;
    private boolean isOnline;

    private void recordPaymentStart(String parkName, boolean isOnline) {
        payStartMillis = System.currentTimeMillis();
        // Seconds since the epoch, truncated to int.
        payStartSeconds = (int) (payStartMillis / 1000);
        this.parkName = parkName;
        this.isOnline = isOnline;
    }

    private void reportPayment(boolean isSuccess) {
        // Milliseconds between recordPaymentStart and this report.
        long elapsedMillis = System.currentTimeMillis() - payStartMillis;
        EventReporter.onPayParkfee(this, payStartSeconds, parkName, isOnline, elapsedMillis, isSuccess);

        // Also reports time on the screen, measured from createTime.
        EventReporter.onPayOnlineDuration(this, createTime, entrySource);
    }

    /**
     * Sets App.ticketsChanged when a coupon was in use, then replaces this screen with
     * WaitPayActivity.
     */
    private void openWaitPay() {
        if (selectedCouponIndex != -1) {
            App.getInstance().ticketsChanged = true;
        }

        startActivity(WaitPayActivity.newIntent(this));
        finish();
    }

    /**
     * Fills payInfoView with a loading text, then the formatted balance on success or a fixed text
     * on failure; only success caches the result.
     */
    private void loadWalletBalance() {
        payInfoView.setText("\u4f59\u989d\u83b7\u53d6\u4e2d...");

        ApiClient.getWallet(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse baseRes) {
                GetWalletRes walletRes = (GetWalletRes) baseRes;
                if (walletRes.isSuccess()) {
                    walletRemark = String.format(getResources().getString(R.string.pay_by_change_remark), walletRes.balance);
                    payInfoView.setText(walletRemark);
                    walletLoaded = true;
                } else {
                    payInfoView.setText("\u4f59\u989d\u652f\u4ed8");
                }
            }
        });
    }

    /**
     * Returns null when the park extra is missing, which initPark treats as no park.
     */
    public static PayOnLineParks.ParkItem getParkItem(Intent intent) {
        return (PayOnLineParks.ParkItem) intent.getSerializableExtra(REQUEST_PARK);
    }

    public static Intent newIntent(Context packageContext, PayOnLineParks.ParkItem parkItem) {
        Intent intent = new Intent(packageContext, PayOnLineActivity.class);
        intent.putExtra(REQUEST_PARK, parkItem);
        return intent;
    }

    /**
     * Adds the coupon id so showCoupons preselects it and the watcher stops auto-picking.
     */
    public static Intent newIntentWithCoupon(Context packageContext, PayOnLineParks.ParkItem parkItem, long couponId) {
        Intent intent = new Intent(packageContext, PayOnLineActivity.class);
        intent.putExtra(REQUEST_PARK, parkItem);
        intent.putExtra(REQUEST_COUPON_ID, couponId);
        return intent;
    }

    /**
     * Filters the fee text after every edit, enables the confirm button only when the field has
     * text, and updates the coupon choice and button amount.
     */
    class AmountTextWatcher implements TextWatcher {

        private View targetView;
        /**
         * 停车费只能输入小数点和数字，整数部分最多7位，小数点后2位
         */

        //去掉开头的0
        private boolean stripLeadingZero = false;

        public AmountTextWatcher(View targetView) {
            this.stripLeadingZero = false;
            this.targetView = targetView;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            String inputText = s.toString();

            if (stripLeadingZero && inputText.startsWith("0")) {
                s.delete(0, 1);
            }

            // A lone "." is removed.
            if (inputText.length() == 1 && ".".equals(inputText)) {
                s.delete(0, 1);
            }

            // Any text starting with "." is cleared entirely.
            if (inputText.startsWith(".")) {
                s.delete(0, s.length());
            }

            // 金额数字截取
            int front = MAX_PARK_FEE_FRONT_LENGTH;
            int after = MAX_PARK_FEE_AFTER_LENGTH;

            // indexDot ends up as the count of integer digits: the dot's position, or the full
            // length when there is no dot.
            int indexDot = 0;   // 区分小数点位置
            if (inputText.contains(".")) {
                indexDot = inputText.indexOf(".");
            } else {
                indexDot = inputText.length();
            }

            // Example: "12345678" gives indexDot 8, above 7, so the character at index 7 is
            // deleted and "1234567" remains.
            if (indexDot > front) {
                s.delete(indexDot - 1, indexDot);
                inputText = s.toString();
            }

            // Example: "12.345" has its dot at 2 and 3 digits after it, above 2, so index 5 is
            // deleted and "12.34" remains.
            if (inputText.indexOf(".") > 0 && inputText.length() - inputText.indexOf(".") - 1 > after) {
                s.delete(inputText.indexOf(".") + after + 1, inputText.indexOf(".") + after + 2);
            }

            if (targetView != null && s.length() > 0) {
                targetView.setEnabled(true);

            } else if (targetView != null && s.length() <= 0) {
                targetView.setEnabled(false);
            }

            // 选中停车券后按输入金额更新
            if (couponId != -1) {
                updatePayAmount(selectedCouponIndex);
            } else {
                if (targetView != null && s.length() > 0) {
                    if (ticketItems.size() == 0) {    // 无票券
                        updatePayAmount(-1);

                    } else {
                        // Skips night coupons and remembers the first flagged coupon. Among
                        // coupons priced at or below the fee it keeps the smallest remainder,
                        // tracked separately for common and other coupons. The smaller remainder
                        // wins, ties going to the other kind; if neither fits, the flagged coupon
                        // is used, or -1. Example: fee 20, a common coupon priced 15 (remainder 5)
                        // and another coupon priced 18 (remainder 2), so the price-18 coupon wins.
                        int tempIndexNor = -1;          // 最优普通券index
                        int tempIndexFree = -1;         // 最优包含券index
                        int tempIndexAll = -1;          // 最优全部券index
                        double minNorMoney = -1;
                        double minAllMoney = -1;
                        for (int i = 0; i < ticketItems.size(); i++) {
                            if (ticketItems.get(i).nightCoupon)
                                continue;

                            //免费券
                            if (ticketItems.get(i).price == FREE_COUPON_FLAG) {
                                if (tempIndexFree == -1) {
                                    tempIndexFree = i;
                                }
                                continue;
                            }

                            // The fee is parsed again on each loop pass from the current field
                            // text.
                            double payMoney = Double.parseDouble(s.toString().trim());
                            if (payMoney >= ticketItems.get(i).price) {
                                if (ticketItems.get(i).commonCoupon) {
                                    // BigDecimal.valueOf keeps decimal amounts exact: 0.3 minus
                                    // 0.1 gives 0.2 instead of 0.19999999999999998.
                                    double deductible = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(ticketItems.get(i).price)).doubleValue();

                                    if (minAllMoney == -1 || minAllMoney > deductible) {
                                        minAllMoney = deductible;
                                        tempIndexAll = i;
                                    }

                                } else {
                                    if (ticketItems.get(i).price == FREE_COUPON_FLAG) {   // 免费券
                                        continue;
                                    } else {
                                        double deductible = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(ticketItems.get(i).price)).doubleValue();

                                        if (minNorMoney == -1 || minNorMoney > deductible) {
                                            minNorMoney = deductible;
                                            tempIndexNor = i;
                                        }
                                    }
                                }
                            }
                        }

                        if (tempIndexNor == -1 && tempIndexAll == -1) {
                            selectedCouponIndex = tempIndexFree;

                        } else {
                            //两类券做比较
                            if (tempIndexNor != -1 && tempIndexAll != -1) {
                                // Equal remainders pick the non-common coupon.
                                if (minNorMoney > minAllMoney)
                                    selectedCouponIndex = tempIndexAll;
                                else
                                    selectedCouponIndex = tempIndexNor;
                            } else {
                                selectedCouponIndex = (tempIndexAll != -1) ? tempIndexAll : tempIndexNor;
                            }
                        }

                        updatePayAmount(selectedCouponIndex);
                    }
                } else {
                    // An empty field shows the no-coupon state, while selectedCouponIndex keeps
                    // its previous value.
                    updatePayAmount(-1);
                }
            }
        }
    }
}
