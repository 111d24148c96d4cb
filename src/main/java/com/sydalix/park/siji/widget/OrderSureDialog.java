/*
 * Dialog showing an order's fee, park name and time, able to appear over the lock screen and turn
 * the screen on. bindOrder fills the views and shows the dialog. The confirm button dismisses it
 * and opens a share controller with the order's redPaper url, title, content and image. The close
 * icon dismisses it and also finishes the host when that is a WaitPayActivity. Any touch on the
 * lyt_dismiss area dismisses.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.module.pay.WaitPayActivity;
import com.lorrivan.qcw.siji.R;

public class OrderSureDialog extends Dialog implements View.OnClickListener {
    private PushPayOrderBean orderData;
    private BaseActivity activity;
    private ShareController shareController;

    private TextView moneyView;
    private TextView parkNameView;
    private TextView dateView;

    public OrderSureDialog(BaseActivity activity) {
        super(activity, R.style.DimDialogTheme);
        // Flags are added in the constructor, before the window is first shown, so they apply when
        // it appears: keep and turn the screen on, dismiss a non-secure keyguard, and show above
        // the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setCanceledOnTouchOutside(true);
        initView(activity);
        Window window = getWindow();
        // WRAP_CONTENT width lets the layout set the size, unlike the screen-based widths of the
        // other dialogs.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);
        this.activity = activity;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_order_sure, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ((TextView)view.findViewById(R.id.tv_sure_info)).getPaint().setFakeBoldText(true);
        view.findViewById(R.id.iv_share_close).setOnClickListener(this);
        // Returns false after dismissing, so the event is not consumed here; the dialog closes on
        // the first touch event, usually ACTION_DOWN.
        view.findViewById(R.id.lyt_dismiss).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        view.findViewById(R.id.tv_order_sure).setOnClickListener(this);
        dateView = (TextView) view.findViewById(R.id.tv_data);
        parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
        moneyView = (TextView)view.findViewById(R.id.tv_money);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_share_close){
            dismiss();
            if(activity instanceof WaitPayActivity){
                activity.finish();
            }
        }else if(v.getId()==R.id.tv_order_sure){
            dismiss();
            // Created once on first confirm and reused for later confirms on the same dialog
            // instance.
            if(shareController==null){
                shareController = new ShareController(activity);
            }
            // Reads orderData, so bindOrder must have run before the confirm button is clicked.
            shareController.show(orderData.redPaperUrl, orderData.redPaperTitle, orderData.redPaperContent,orderData.redPaperImage);
        }
    }

    public void bindOrder(PushPayOrderBean orderData){
        this.orderData = orderData;
        // The fee is shown with the yuan sign 元 appended by string concatenation.
        moneyView.setText(this.orderData.parkFee+"元");
        parkNameView.setText(this.orderData.parkName);
        dateView.setText(orderData.time);
        // Calling again while open rebinds the three views without reshowing the dialog.
        if(!isShowing()) {
            show();
        }
    }
}
