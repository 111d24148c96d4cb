/*
 * Dialog for a cancelled order offering to order again or to quit. showOrder supplies the order,
 * which ordering again copies into a park item with its park id, name and address. That item goes
 * to the home activity as the again_data extra. Quitting finishes the host only when it is a
 * WaitPayActivity; otherwise that button just dismisses.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.module.main.Home1Activity;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.module.pay.WaitPayActivity;
import com.lorrivan.qcw.siji.R;

public class OrderCancelDialog extends Dialog implements View.OnClickListener{
    private BaseActivity activity;
    private PushPayOrderBean orderData;

    /**
     * initView runs before the activity field is assigned and takes the activity as its context
     * argument, so it never reads the field.
     */
    public OrderCancelDialog(BaseActivity activity) {
        super(activity, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(activity);
        this.activity = activity;
        Window window = getWindow();
        // Width is the screen width less the pixels dpToPx returns for 60 dp, a wider margin than
        // the 32 dp of the other dialogs here.
        int width = (int) (Display.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60.0F));
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ZoomInWindowAnim);
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_order_cancel, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ((TextView)view.findViewById(R.id.tv_cancel_info)).getPaint().setFakeBoldText(true);
        view.findViewById(R.id.tv_order_again).setOnClickListener(this);
        view.findViewById(R.id.tv_order_quit).setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before acting on either button. The again branch reads orderData, so showOrder
        // must have run first.
        dismiss();
        if(v.getId()==R.id.tv_order_again){
            PayOnLineParks.ParkItem parkItem = new PayOnLineParks.ParkItem();
            parkItem.parkId = orderData.parkId;
            parkItem.name = orderData.parkName;
            parkItem.address = orderData.parkAddress;
            Intent intent = new Intent(activity, Home1Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The key again_data must match the one the receiving activity reads the park item
            // from.
            intent.putExtra("again_data",parkItem);
            activity.startActivity(intent);
        }else if(v.getId()==R.id.tv_order_quit && activity instanceof WaitPayActivity){
            activity.finish();
        }
    }

    /**
     * Stores the order and shows only if not already showing, so a repeat call swaps the order in
     * an open dialog without reshowing it.
     */
    public void showOrder(PushPayOrderBean orderData){
        this.orderData = orderData;
        if(!isShowing()) {
            show();
        }
    }
}
