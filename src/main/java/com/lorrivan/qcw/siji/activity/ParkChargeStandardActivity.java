/*
 * Shows a parking lot's charge standard: three headline prices, a list of charge rules and a
 * description. All of it comes from the ParkInfo that start places in the launching intent.
 * onCreate reads that object once and fills every view from it, and nothing is fetched or changed
 * afterwards.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.melvono.fk.widget.LayoutCornerListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.ChargeStandardAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.util.IntentExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场的收费标准
 */
public class ParkChargeStandardActivity extends BaseActivity {

    private TitleBar titleBar;

    private TextView preferentialPriceView;
    private TextView overnightPriceView;
    private TextView highestPriceView;

    private LayoutCornerListView chargeListView;
    private ChargeStandardAdapter chargeAdapter;

    private TextView descView;

    /**
     * Set only in onCreate from the intent extra, and every view below reads from it.
     */
    private ParkInfo parkCharge;

    /**
     * 启动
     */
    public static void start(Activity activity, ParkInfo park) {
        Intent intent = new Intent(activity, ParkChargeStandardActivity.class);
        IntentExtras.putObject(intent, park);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_charge_standard);

        // start must have supplied this object, because every later line dereferences it.
        parkCharge = (ParkInfo) IntentExtras.getActivityObject(this, ParkInfo.class);

        // 设置顶部标题栏
        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.park_charge_standard);

        preferentialPriceView = (TextView) findViewById(R.id.tv_preferential_price);
        overnightPriceView = (TextView) findViewById(R.id.tv_overnight_price);
        highestPriceView = (TextView) findViewById(R.id.tv_highest_price);

        chargeListView = (LayoutCornerListView) findViewById(R.id.lv_charge_standard);
        descView = (TextView) findViewById(R.id.tv_charge_desc);

        chargeAdapter = new ChargeStandardAdapter(this);

        // A null price leaves its text view with whatever the layout set, rather than blank text.
        if (parkCharge.preferentialPrice != null) {
            preferentialPriceView.setText(parkCharge.preferentialPrice.getDisplayText(this));
        }
        if (parkCharge.overnightPrice != null) {
            overnightPriceView.setText(parkCharge.overnightPrice.getDisplayText(this));
        }
        if (parkCharge.highestPrice != null) {
            highestPriceView.setText(parkCharge.highestPrice.getDisplayText(this));
        }
        // The array is copied element by element into a list for the adapter. chargeStandards must
        // be non-null, and an empty array yields an empty list.
        List list = new ArrayList<>();
        for (int i = 0; i < parkCharge.chargeStandards.length; i++) {
            list.add(parkCharge.chargeStandards[i]);
        }
        chargeAdapter.setItems(list);
        chargeListView.setAdapter(chargeAdapter);

        descView.setText(parkCharge.chargeDesc);
    }
}
