/*
 * Shows one order's number, date, fee breakdown, payment breakdown and parking lot, and offers
 * route, pay and cancel actions. The order arrives in the launching intent and is bound on the
 * first onResume. Each later onResume asks OrderApi for a fresh detail by id through
 * OrderRefreshCallback. bindOrder fills the rows through helpers that share a tv_label/tv_content
 * row layout and hide rows whose value is null. Leaving by back always returns the current order
 * with RESULT_OK, which OrderListActivity handles under request code 1.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.util.MoneyFormatter;
import com.lorrivan.qcw.siji.util.StringUtils;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 订单详细页面<br/>
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    private View orderNoView;
    private View orderDateView;
    private TextView totalFeeView;
    private View bookingFeeView;
    private View parkingFeeView;
    private LinearLayout totalPayPanel;
    private TextView totalPayView;
    private View onlinePayView;
    private View cashPayView;
    private View ticketPayView;
    private TextView parkNameView;
    private TextView parkAddressView;
    private Button payButton;
    private Button cancelButton;

    /**
     * Null until the first onResume. The null check there chooses between binding from the intent
     * and refetching by id, so clearing this field would make the next resume read the intent
     * again.
     */
    Order order;

    /**
     * 从intent中取得
     */
    public static Order getOrderFromIntent(Intent intent) {
        // Reads the Order extra keyed by Order's class name. OrderListActivity applies it to the
        // intent that returnResult sends back.
        return (Order) IntentExtras.get(intent, Order.class.getName());
    }

    /**
     * 绑定order内容
     */
    final void bindOrder() {
        // Requires the views found in onCreate and a non-null order. Row visibility is recomputed
        // on each call, so rebinding a refreshed order can both reveal and hide rows. When
        // totalPay is null, the whole payment panel is hidden whatever the three pay amounts hold.
        bindTextRow(orderNoView, R.string.order_no, order.orderNo);
        // The pattern gives a 24-hour date and time to the minute.
        bindTextRow(orderDateView, R.string.order_date, StringUtils.formatDate(order.orderDate, "yyyy-MM-dd HH:mm"));
        totalFeeView.setText(MoneyFormatter.format(order.totalFee));
        bindAmountRow(bookingFeeView, R.string.order_booking_fee, order.bookingFee);
        bindAmountRow(parkingFeeView, R.string.order_parking_fee, order.parkingFee);
        //显示支付信息
        if (order.totalPay != null) {
            // 订单总消费
            totalPayView.setText(MoneyFormatter.format(order.totalPay));
            // 电子支付
            bindAmountRow(onlinePayView, R.string.order_online_pay, order.onlinePay);
            // 现金支付
            bindAmountRow(cashPayView, R.string.order_cash_pay, order.cashPay);
            // 停车券
            bindAmountRow(ticketPayView, R.string.order_ticket_pay, order.ticketPay);

            // 显示
            totalPayPanel.setVisibility(View.VISIBLE);
        } else {
            // 隐藏
            totalPayPanel.setVisibility(View.GONE);
        }
        // 停车场的位置信息
        parkNameView.setText(order.parkName);
        parkAddressView.setText(order.parkAddress);

        // 控制两个按钮的显示情况
        payButton.setVisibility((order.needOnlinePay || order.needCashPay) ? View.VISIBLE : View.GONE);
        // The pay button shows when either payment flag is set; for example, needOnlinePay false
        // with needCashPay true still shows it. The cancel button follows cancelable alone.
        cancelButton.setVisibility(order.cancelable ? View.VISIBLE : View.GONE);
    }

    /**
     * 启动
     */
    public static void start(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderInfoActivity.class);
        IntentExtras.putObject(intent, order);
        // Request code 1 is the case that OrderListActivity.onActivityResult handles to replace
        // the tapped order.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 绑定金额显示列表
     */
    private static void bindAmountRow(View rowView, int label, Double amount) {
        // A non-null amount sets the label and the money-formatted value and makes the row
        // visible. A null amount hides the entire row, label included, rather than showing zero.
        TextView labelTextView = (TextView) rowView.findViewById(R.id.tv_label);
        TextView contentTextView = (TextView) rowView.findViewById(R.id.tv_content);
        if (amount != null) {
            labelTextView.setText(label);
            contentTextView.setText(MoneyFormatter.format(amount));

            // 显示整行
            rowView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏
            rowView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same show-or-hide rule as bindAmountRow, but shows the value with
     * String.valueOf, so 12 becomes "12".
     */
    private static void bindLongRow(View rowView, int label, Long value) {
        TextView labelTextView = (TextView) rowView.findViewById(R.id.tv_label);
        TextView contentTextView = (TextView) rowView.findViewById(R.id.tv_content);
        if (value != null) {
            labelTextView.setText(label);
            contentTextView.setText(String.valueOf(value));

            // 显示整行
            rowView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏
            rowView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定字符串显示列表
     */
    private static void bindTextRow(View rowView, int label, String text) {
        TextView labelTextView = (TextView) rowView.findViewById(R.id.tv_label);
        TextView contentTextView = (TextView) rowView.findViewById(R.id.tv_content);
        // Unlike the other row helpers, this never changes visibility, so the row stays as the
        // layout declares it.
        labelTextView.setText(label);
        contentTextView.setText(text);
    }

    /**
     * 返回数据给调用者
     */
    final void returnResult() {
        // The order is returned even if nothing changed, and RESULT_OK is the only code used, so
        // the result code alone cannot tell an unchanged order from an updated one.
        Intent intent = new Intent();
        IntentExtras.putObject(intent, order);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never simply closes the screen. It goes through returnResult so the caller receives
        // the latest order.
        returnResult();
    }

    @Override
    public void onClick(View view) {
        // The park row routes from LocationProvider's current location to the park. parkLatitude
        // and parkLongitude are strings that must parse as numbers, or Double.parseDouble throws
        // before the route screen starts.
        switch (view.getId()) {
            // 停车场信息
            case R.id.lyt_park:
                // 启动路线查询界面
                ParkRouteActivity.start(this,
                    order.parkId,
                    LocationProvider.getInstance(this).getLatitude(), LocationProvider.getInstance(this).getLongitude(),
                    Double.parseDouble(order.parkLatitude), Double.parseDouble(order.parkLongitude),
                    null);
                break;

            // 支付
            case R.id.btn_pay:
                // 启动支付对话框
                PayOrderActivity.start(this, order, order.needOnlinePay, order.needCashPay,
                        order.needCarNumber);
                break;

            // 取消订单
            case R.id.btn_cancel_order:
                // 取消订单
                LoadingDialog loadingDialog = new LoadingDialog(this);
                // The waiting dialog is shown before the cancel request and handed to
                // OrderCancelCallback together with this activity.
                loadingDialog.show(R.string.waiting);
                OrderCancelCallback callback =
                        new OrderCancelCallback(this, loadingDialog);
                new OrderApi(this).cancelOrder(this, order.id, callback);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only looks up views and sets listeners here. No order data is bound, because order is
        // read in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        // 设置顶部标题栏
        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.order_detail);

        // 订单信息
        orderNoView = findViewById(R.id.inc_order_no);
        orderDateView = findViewById(R.id.inc_order_date);
        // 合计费用
        totalFeeView = (TextView) findViewById(R.id.tv_total_fee);
        // 费用明细
        bookingFeeView = findViewById(R.id.inc_booking_fee);
        parkingFeeView = findViewById(R.id.inc_parking_fee);
        // 支付明细
        totalPayPanel = (LinearLayout) findViewById(R.id.lyt_total_pay_panel);
        // 支付明细列表
        totalPayView = (TextView) findViewById(R.id.tv_total_pay);
        onlinePayView = findViewById(R.id.inc_online_pay);
        cashPayView = findViewById(R.id.inc_cash_pay);
        ticketPayView = findViewById(R.id.inc_ticket_pay);
        // 停车场
        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkAddressView = (TextView) findViewById(R.id.tv_park_address);
        // The whole park layout, not just its text views, triggers the route case in onClick.
        findViewById(R.id.lyt_park).setOnClickListener(this);

        // 控制两个按钮的显示情况
        payButton = (Button) findViewById(R.id.btn_pay);
        cancelButton = (Button) findViewById(R.id.btn_cancel_order);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, the order is read from the intent and bound synchronously. Later
        // resumes, such as returning from PayOrderActivity or ParkRouteActivity, refetch the order
        // by id through OrderRefreshCallback instead.
        if (order == null) {
            order = (Order) IntentExtras.getActivityObject(this, Order.class);
            bindOrder();
        } else {
            // 重新取得订单信息
            long orderId = order.id;
            OrderRefreshCallback callback = new OrderRefreshCallback(this);
            new OrderApi(this).getOrderDetail(this, orderId, callback);
        }
    }
}
