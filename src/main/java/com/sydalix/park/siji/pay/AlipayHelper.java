/*
 * Runs an Alipay payment for an activity and reports through AlipayListener. pay calls onStart at
 * once, then posts a PayResult built from UNPAID_RESULT to the main looper, so onResult arrives
 * only after pay has returned.
 */
package com.sydalix.park.siji.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝支付. 应用里没有支付宝SDK: 这是支付宝的替身, 每笔支付都以未支付(4000 订单支付失败)结束
 */
public class AlipayHelper {

    public interface AlipayListener {
        void onStart();

        void onResult(PayResult payResult);
    }

    /** 替身的支付结果: 未支付 */
    private static final String UNPAID_RESULT = "resultStatus={4000};memo={订单支付失败};result={}";

    private Activity activity;
    private AlipayListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AlipayListener listener) {
        this.listener = listener;
    }

    public void pay(OrderInfo orderInfo) {
        if (listener != null) {
            listener.onStart();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when pay is called. Clearing it, or
                // finishing the activity, before then drops the result.
                if (listener != null && !activity.isFinishing()) {
                    listener.onResult(new PayResult(UNPAID_RESULT));
                }
            }
        });
    }
}
