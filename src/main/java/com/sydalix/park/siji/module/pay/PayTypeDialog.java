/*
 * Lets the user choose a payment channel among wallet balance, WeChat Pay and Alipay, saves the
 * choice through UserSession and reports it to an optional listener. The constructor inflates the
 * rows and loads the scale animations. Each onStart re-reads the stored pay type to set the
 * checkmarks, requests the wallet balance for the description line and plays the show animation.
 * Every close, row clicks included, goes through the overridden dismiss, which only starts the
 * hide animation; the real close happens in that animation's end callback.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.android.libs.util.Display;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.GetWalletRes;
import com.lorrivan.qcw.siji.R;

public class PayTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed channel descriptors. Their type codes (5 for the wallet row, 1 for WeChat, 2 for
     * Alipay, set in initViews) are what get stored and compared against payType.
     */
    private PayChannel.PayChannelItem changeItem;
    private PayChannel.PayChannelItem weixinItem;
    private PayChannel.PayChannelItem alipayItem;
    private ImageView changeCheckBox;
    private ImageView weixinCheckBox;
    private ImageView alipayCheckBox;
    private TextView descText;
    private Context context;
    private long payType;
    private boolean walletEnabled = true;

    private OnPayTypeSelectedListener listener;

    public interface OnPayTypeSelectedListener {
        void onPayTypeSelected(PayChannel.PayChannelItem item);
    }

    public PayTypeDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews(context);

        // The width is the screen width less 32 dp and the height wraps the content. For example,
        // if 32 dp is 96 px on a 1080 px wide screen, the dialog is 984 px wide.
        getWindow().setLayout((int) (Display.getScreenWidth(context) - DensityUtil.dpToPx(context, 32.0F)), RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    private void initViews(Context context) {
        // Both casts need the animation resources to have a set as their root element; a single
        // animation would throw ClassCastException here.
        showAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.dialog_scale_in);
        hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.dialog_scale_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This must call the superclass dismiss, because this class's dismiss only starts
                // this animation; calling it here would restart the hide animation instead of
                // closing.
                PayTypeDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        changeItem = new PayChannel.PayChannelItem(R.drawable.ic_wallet, R.string.pay_by_change, R.string.pay_by_change_remark, 5L);
        weixinItem = new PayChannel.PayChannelItem(R.drawable.icon_weixin_pay, R.string.pay_by_weixin, R.string.pay_by_weixin_remark, 1L);
        alipayItem = new PayChannel.PayChannelItem(R.drawable.ic_pay_channel_alipay, R.string.pay_by_alipay, R.string.pay_by_alipay_remark, 2L);

        // The view is inflated without a parent, so the XML root's layout params are dropped, and
        // they are set explicitly on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_type, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.layout_pay_type_change).setOnClickListener(this);
        view.findViewById(R.id.layout_pay_type_weixin).setOnClickListener(this);
        view.findViewById(R.id.layout_pay_type_alypay).setOnClickListener(this);

        if (!walletEnabled) {
            view.findViewById(R.id.layout_pay_type_change).setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);

            payType = 1L;
        } else {
            payType = UserSession.getPayType();
        }

        changeCheckBox = (ImageView) view.findViewById(R.id.checkBox);
        weixinCheckBox = (ImageView) view.findViewById(R.id.checkBox_weixin);
        alipayCheckBox = (ImageView) view.findViewById(R.id.checkBox_aly);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        descText.setText("正在获取余额...");

        setContentView(view);
    }

    /**
     * Fetches the current user's balance and formats the wallet item's remark string, used as a
     * pattern with one argument, to show it. A failed response shows a fixed label instead. While
     * the wallet is disabled nothing is requested, so the placeholder text stays.
     */
    private void loadWalletBalance() {
        if (walletEnabled) {
            ApiClient.getWallet(UserSession.getUserId(), new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse baseres) {
                    GetWalletRes res = (GetWalletRes) baseres;
                    if (res.isSuccess()) {
                        descText.setText(String.format(context.getResources().getString(changeItem.remarkResId), res.balance));
                    } else {
                        descText.setText("余额支付");
                    }
                }
            });
        }
    }

    public void setOnPayTypeListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
    }

    /** 不能用余额支付时(如钱包充值)隐藏余额一项 */
    public void setWalletEnabled(boolean enabled) {
        // This uses the dialog's own findViewById, which searches the view installed in the
        // constructor. The checkmarks follow the new value only at the next onStart.
        walletEnabled = enabled;
        findViewById(R.id.layout_pay_type_change).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.line1).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        loadWalletBalance();

        // The pay type is re-read on every show so that a choice saved elsewhere is reflected.
        // With the wallet disabled, WeChat (1) is forced so the hidden wallet row is never the
        // checked one. A stored value other than 1, 2 or 5 leaves the checkmarks as they were.
        payType = walletEnabled ? UserSession.getPayType() : 1L;
        if (payType == 1L) {
            changeCheckBox.setImageResource(R.drawable.cb_normal);
            weixinCheckBox.setImageResource(R.drawable.cb_checked);
            alipayCheckBox.setImageResource(R.drawable.cb_normal);
        } else if (payType == 2L) {
            changeCheckBox.setImageResource(R.drawable.cb_normal);
            weixinCheckBox.setImageResource(R.drawable.cb_normal);
            alipayCheckBox.setImageResource(R.drawable.cb_checked);
        } else if (payType == 5L) {
            changeCheckBox.setImageResource(R.drawable.cb_checked);
            weixinCheckBox.setImageResource(R.drawable.cb_normal);
            alipayCheckBox.setImageResource(R.drawable.cb_normal);
        }

        getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(showAnimation);
    }

    @Override
    public void onClick(View view) {
        // The hide animation starts first; the choice is then saved and the listener called, so
        // the listener runs while the dialog is still animating out.
        dismiss();

        // Each branch saves the item's type code, mirrors it in payType and passes the matching
        // item to the listener. A click on any other view only closes the dialog.
        if (view.getId() == R.id.layout_pay_type_change || view.getId() == R.id.checkBox) {
            UserSession.setPayType(changeItem.type);
            payType = changeItem.type;
            if (listener != null) {
                listener.onPayTypeSelected(changeItem);
            }
        } else if (view.getId() == R.id.layout_pay_type_weixin || view.getId() == R.id.checkBox_weixin) {
            UserSession.setPayType(weixinItem.type);
            payType = weixinItem.type;
            if (listener != null) {
                listener.onPayTypeSelected(weixinItem);
            }
        } else if (view.getId() == R.id.layout_pay_type_alypay || view.getId() == R.id.checkBox_aly) {
            UserSession.setPayType(alipayItem.type);
            payType = alipayItem.type;
            if (listener != null) {
                listener.onPayTypeSelected(alipayItem);
            }
        }
    }

    // 先播放退出动画，动画结束后再真正关闭
    @Override
    public void dismiss() {
        // Back presses and outside taps also end up here, since Dialog.cancel calls dismiss, so
        // they animate too.
        getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(hideAnimation);
    }
}
