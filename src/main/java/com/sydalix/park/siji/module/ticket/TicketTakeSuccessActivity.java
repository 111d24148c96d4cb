/*
 * Shows a confirmation that a shop's parking coupon was claimed and sets the app-wide
 * ticketsChanged flag when created. createIntent builds the launch intent with the "shop_name"
 * extra, which onCreate reads back to fill the message.
 */
package com.sydalix.park.siji.module.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

public class TicketTakeSuccessActivity extends BaseActivity {
    private String shopName;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_take_success);

        // Null when the activity is started without that extra.
        shopName = getIntent().getStringExtra("shop_name");

        initViews();
        showDesc();
        // Set on every onCreate, so the activity sets it again each time it is recreated.
        App.getInstance().ticketsChanged = true;
    }

    private void initViews() {

        HeaderBar.create(this);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    private void showDesc() {
        // A null or empty shop name simply drops out of the sentence.
        String desc = "您已成功领取" + (TextUtils.isEmpty(shopName) ? "" : shopName) + "停车优惠券";
        descView.setText(desc);
    }

    public static Intent createIntent(Activity activity, String shopName) {
        Intent intent = new Intent(activity, TicketTakeSuccessActivity.class);
        intent.putExtra("shop_name", shopName);
        return intent;
    }
}
