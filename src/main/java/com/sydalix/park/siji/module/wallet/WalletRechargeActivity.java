package com.sydalix.park.siji.module.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.ApiExecutor;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.AccountStore;
import com.sydalix.park.siji.data.RechargeApi;
import com.sydalix.park.siji.module.pay.PayDialog;
import com.sydalix.park.siji.payment.PaymentManager;
import com.sydalix.park.siji.protocol.RechargeAmountsRequest;
import com.sydalix.park.siji.protocol.RechargeAmountsResponse;
import com.sydalix.park.siji.protocol.RechargeRequest;
import com.sydalix.park.siji.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class WalletRechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static boolean resumed;

    GridView rechargeGrid;

    AmountAdapter amountAdapter;

    private PayDialogHolder payDialog;

    static void startRecharge(WalletRechargeActivity activity, double amount, long ticketId) {
        RechargeRequest request = new RechargeRequest();
        request.userId = AccountStore.getUserId();
        request.amount = amount;
        request.ticketId = ticketId;
        PaymentManager.getInstance(activity).setListener(new PayResultListener(activity));
        RechargeApi.recharge(activity, request, new RechargeCallback(activity, request));
    }

    static void showAmounts(WalletRechargeActivity activity, RechargeAmountsResponse response) {
        List<Double> amounts = new ArrayList<>();
        // 金额以逗号分隔
        String[] values = response.amounts.split(",");
        for (String value : values) {
            amounts.add(Double.valueOf(Double.parseDouble(value)));
        }
        activity.amountAdapter = new AmountAdapter(activity, amounts);
        activity.rechargeGrid.setAdapter(activity.amountAdapter);
    }

    private void loadAmounts() {

        LoadAmountsCallback callback = new LoadAmountsCallback(this);
        ApiExecutor.execute(new RechargeAmountsRequest(), callback);
    }

    @Override
    public final void onRetry() {
        super.onRetry();
        loadAmounts();
    }

    protected final void showPayDialog() {

        PayDialog dialog = new PayDialog(this);
        dialog.setCallback(new PayDialogCallback(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        TitleBar.with(this).setTitle("账户充值");

        rechargeGrid = (GridView)findViewById(R.id.rechargeGrid);
        rechargeGrid.setOnItemClickListener(this);

        loadAmounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

        double amount = amountAdapter.getAmount(index);

        if (payDialog == null) {
            payDialog = new PayDialogHolder(this);
            payDialog.setCallback(new PayCallback(this));
        }

        payDialog.setAmount(amount);
        payDialog.show(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
