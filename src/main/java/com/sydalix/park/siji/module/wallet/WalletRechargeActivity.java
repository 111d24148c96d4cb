/*
 * Lets the user pick a recharge amount from a grid and pay for it. loadAmounts runs from onCreate
 * and reload, and showAmounts parses the comma-separated amount string into an AmountAdapter for
 * the grid. A grid tap opens a reused pay dialog for that amount, and startRecharge builds a
 * PrepayWalletRechargeReq, registers a PayResultListener on AppConfig and hands the request to
 * PayManager. The static resumed flag becomes true in onResume and false in onDestroy.
 */
package com.sydalix.park.siji.module.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.module.pay.PayTypeDialog;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.protocol.RechargeAmountsRequest;
import com.sydalix.park.siji.protocol.RechargeAmountsResponse;
import com.sydalix.park.siji.net.PrepayWalletRechargeReq;
import com.sydalix.park.siji.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class WalletRechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by all instances; it is not cleared on pause, so it stays true from
     * onResume until onDestroy.
     */
    public static boolean resumed;

    GridView rechargeGrid;

    AmountAdapter amountAdapter;

    private PayDialogHolder payDialog;

    static void startRecharge(WalletRechargeActivity activity, double amount, long payType) {
        PrepayWalletRechargeReq request = new PrepayWalletRechargeReq();
        request.userId = UserSession.getUserId();
        request.money = amount;
        request.type = payType;
        // Registered on the app-wide AppConfig with this activity before PayManager.pay is called.
        AppConfig.getInstance(activity).setPayResultListener(new PayResultListener(activity));
        PayManager.pay(activity, request, new RechargeCallback(activity, request));
    }

    static void showAmounts(WalletRechargeActivity activity, RechargeAmountsResponse response) {
        List<Double> amounts = new ArrayList<>();
        // 金额以逗号分隔
        String[] values = response.amounts.split(",");
        // e.g. "50,100,200" gives [50.0, 100.0, 200.0]; parseDouble trims surrounding spaces, but
        // an empty or non-numeric entry throws NumberFormatException.
        for (String value : values) {
            amounts.add(Double.parseDouble(value));
        }
        // A fresh adapter replaces any earlier one, so a reload swaps in the new list.
        activity.amountAdapter = new AmountAdapter(activity, amounts);
        activity.rechargeGrid.setAdapter(activity.amountAdapter);
    }

    private void loadAmounts() {

        LoadAmountsCallback callback = new LoadAmountsCallback(this);
        RequestHelper.request(new RechargeAmountsRequest(), callback);
    }

    @Override
    public final void reload() {
        super.reload();
        loadAmounts();
    }

    protected final void showPayDialog() {

        PayTypeDialog dialog = new PayTypeDialog(this);
        dialog.setOnPayTypeListener(new PayDialogCallback(this));
        // The wallet itself is not offered as a pay type here.
        dialog.setWalletEnabled(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        HeaderBar.create(this).setTitle("账户充值");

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

        // The grid position indexes directly into the adapter's amount list.
        double amount = amountAdapter.getAmount(index);

        // The holder is created once and reused; later taps only update the amount before showing
        // it again.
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
