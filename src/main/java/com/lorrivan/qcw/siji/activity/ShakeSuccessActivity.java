/*
 * Shows the order matched after shaking, with buttons to route to the park or to cancel the order.
 * start stores the Order in the intent through IntentExtras, and onCreate reads it back and fills
 * the four text fields. The route button opens ParkRouteActivity with the device position from
 * LocationProvider and the order's coordinates, then finishes. The cancel button shows a
 * CancelOrderDialog that is created once and reused. requestCancelOrder sends the cancel request
 * for the stored order.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.activity.widget.CancelOrderDialog;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

public class ShakeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView orderNoText;
    private TextView addressText;
    private TextView priceText;
    private TextView distanceText;
    Order order;
    private CancelOrderDialog cancelDialog;

    public static void start(Activity activity, Order order) {
        Intent i = new Intent(activity, ShakeSuccessActivity.class);
        IntentExtras.putObject(i, order);
        activity.startActivity(i);
    }

    // Sends the cancel request for the shown order while a waiting dialog is displayed.
    static void requestCancelOrder(ShakeSuccessActivity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(R.string.waiting);
        CancelOrderCallback callback = new CancelOrderCallback(activity, loadingDialog);
        // The request is keyed by the unboxed order id. CancelOrderCallback receives both this
        // activity and the dialog created above.
        new OrderApi(activity).cancelOrder(activity, activity.order.orderId.longValue(), callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_success);
        // The Order must be present, because onCreate and onClick dereference it without checks.
        order = (Order) IntentExtras.getActivityObject(this, Order.class);

        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.order);

        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        priceText = (TextView) findViewById(R.id.tv_price);
        addressText = (TextView) findViewById(R.id.tv_address);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.btn_route).setOnClickListener(this);
        findViewById(R.id.btn_cancel_order).setOnClickListener(this);

        orderNoText.setText(order.orderNo);
        priceText.setText(order.price);
        addressText.setText(order.address);
        distanceText.setText(order.distance);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_route) {
            // The order's latitude and longitude are strings passed through Double.parseDouble, so
            // non-numeric text throws NumberFormatException. The LocationProvider values are
            // unboxed, so they must be non-null.
            ParkRouteActivity.start(this, order.parkId.longValue(), LocationProvider.getInstance(this).getLatitude().doubleValue(),
                    LocationProvider.getInstance(this).getLongitude().doubleValue(), Double.parseDouble(order.latitude),
                    Double.parseDouble(order.longitude), Long.valueOf(order.demandId.longValue()));
            // Finishing here means back from the route screen does not return to this order.
            finish();
        } else if (v.getId() == R.id.btn_cancel_order) {
            // The dialog and its listener are created on the first cancel click and reused
            // afterwards.
            if (cancelDialog == null) {
                cancelDialog = new CancelOrderDialog(this);
                cancelDialog.setListener(new CancelOrderListener(this));
            }
            cancelDialog.show(this);
        }
    }
}
